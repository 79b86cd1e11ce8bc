/*
 * Collects a customer's registration data in a portrait form, checks it, and hands it to an SMS or
 * e-mail activity for sending. onCreate binds the widgets and marks every text field as showing
 * its placeholder. It installs focus listeners that swap placeholder and user text, and spinner
 * listeners that record the chosen gender and card type. Each send button runs checkAllfields,
 * which clears the shared message list mUIElements and refills it, partly through the birth-date
 * and expiry-date helpers. Any message blocks sending and is shown in one dialog; only when the
 * list stays empty are the field values copied into intent extras.
 */
package mobileclient.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobileclient.userinterface.RegistrationDisplayViewsHandler;

public class Register extends Activity {
	/**
	 * Looked up only when the terms button is pressed, not in onCreate.
	 */
	private WebView webview;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.mm.yyyy");
	private SimpleDateFormat validityFormat = new SimpleDateFormat("mm/yy");
	private EditText mTitle;
	private EditText mName;
	private EditText mSurname;
	private EditText mDate;
	private EditText mStreet;
	private EditText mPostcode;
	private EditText mLocation;
	private EditText mEMail;
	private EditText mNumberToRegister;
	private EditText mPromotionnumber;
	/**
	 * Static so that the static isRightCCNumberforCCType can read the card number; it refers to
	 * the field of whichever Register ran onCreate last.
	 */
	private static EditText mKreditCardnumber;
	private EditText mValidity;
	/**
	 * Holds the display text of the selected gender entry, or "1" when the spinner reports no
	 * selection; checkAllfields treats the entry "--" as no gender chosen.
	 */
	private String mGenderselection = "1";
	private Spinner mGenderspiner;
	private Spinner mCreditcarspiner;
	/**
	 * Same scheme as gender: the selected entry's text, or "1" when nothing is selected. The entry
	 * "--" counts as no card type, and this text is what gets sent as the card type.
	 */
	private String mCreditCardselection = "1";
	private Button mSMSButton;
	private Button mEmailButton;
	private Button AGBButton;
	private CheckBox mCheckBox;
	private CheckBox mBillingCheckBox;
	/**
	 * Brand code set by the card spinner: 1 Visa, 2 Eurocard/MasterCard, 3 American Express, 4
	 * Diners Club. It stays 0 until one of these four names is selected, and any other entry
	 * leaves the previous code in place; being static, the value also outlives the activity
	 * instance.
	 */
	private static int mCreditCardType = 0;

	// Error messages collected while checking the register fields
	private ArrayList<String> mUIElements;

	/**
	 * Kept so the anonymous click listeners can pass the activity as the dialog context, since
	 * this inside them refers to the listener.
	 */
	private Activity mCurrentActivity;

	/**
	 * Called on Creation for Register, builds View from layout and initializes
	 * all activity fields
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.register);

		// Initialize the RegistrationDisplayViewsHandler
		RegistrationDisplayViewsHandler mRegistrationDisplayViewsHandler = RegistrationDisplayViewsHandler
				.getInstance();
		// Set activity
		mRegistrationDisplayViewsHandler.setActivity(this);
		// Set Current Activity
		mCurrentActivity = this;

		// Must exist before any validation runs, because checkAllfields and both date helpers
		// append to it.
		mUIElements = new ArrayList<String>();

		mSMSButton = (Button) findViewById(R.id.registrationsendsms);
		mEmailButton = (Button) findViewById(R.id.registrationsendmail);
		AGBButton = (Button) findViewById(R.id.agb);
		mGenderspiner = (Spinner) findViewById(R.id.genderspinner);
		mCreditcarspiner = (Spinner) findViewById(R.id.creditcardspinner);
		mCheckBox = (CheckBox) findViewById(R.id.mycheckBox);
		mBillingCheckBox = (CheckBox) findViewById(R.id.billingcheckBox);
		// Input
		mTitle = (EditText) findViewById(R.id.title);
		// Tag "0" marks a field as still showing its placeholder and tag "1" as holding user
		// input; the focus listeners switch between the two, and every field starts at "0".
		mTitle.setTag("0");
		mName = (EditText) findViewById(R.id.name);
		mName.setTag("0");
		mSurname = (EditText) findViewById(R.id.surname);
		mSurname.setTag("0");
		mDate = (EditText) findViewById(R.id.birthday);
		mDate.setTag("0");
		mStreet = (EditText) findViewById(R.id.street);
		mStreet.setTag("0");
		mPostcode = (EditText) findViewById(R.id.zip);
		mPostcode.setTag("0");
		mLocation = (EditText) findViewById(R.id.region);
		mLocation.setTag("0");
		mEMail = (EditText) findViewById(R.id.mail);
		mEMail.setTag("0");
		mNumberToRegister = (EditText) findViewById(R.id.registrationnumber);
		mNumberToRegister.setTag("0");
		mPromotionnumber = (EditText) findViewById(R.id.promotionnumber);
		mPromotionnumber.setTag("0");
		mKreditCardnumber = (EditText) findViewById(R.id.creditcardnumber);
		mKreditCardnumber.setTag("0");
		mValidity = (EditText) findViewById(R.id.valid);
		mValidity.setTag("0");

		// The gender and card spinners take their entries from string arrays; the texts of these
		// entries are what the selection listeners store and compare against names such as "Visa"
		// and "--".
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.gender_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.creditcard_array,
				android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCreditcarspiner.setAdapter(adapter2);

		mGenderspiner.setAdapter(adapter);

		// Listeners are attached only after every field and spinner has been looked up, because
		// the listeners read those fields.
		setEditTextListeners();

		// SMSbutton
		mSMSButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The check refills mUIElements, so the messages always describe the form as it is
				// at this click. Each message already ends with a line break, so concatenating
				// them yields one message per line.
				if (!checkAllfields()) {
					String errorMsg = "";
					for (int position = 0; position < mUIElements.size(); position++) {
						errorMsg += mUIElements.get(position);
					}
					AlertDialog alertDialog = new AlertDialog.Builder(
							mCurrentActivity).create();
					alertDialog.setTitle(getApplicationContext().getString(
							R.string.register_fields_error_msg));
					alertDialog.setMessage(errorMsg);
					// The empty handler only lets the button close the dialog; the form stays open
					// for correction and nothing is sent.
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.show();
					return;
				}
				//Send Register SMS
				sendSMS(null, null);
			}
		});
		// EmailButton
		mEmailButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The e-mail path repeats the SMS path's validation and error dialog exactly; only
				// the final send step differs.
				if (!checkAllfields()) {
					String errorMsg = "";
					for (int position = 0; position < mUIElements.size(); position++) {
						errorMsg += mUIElements.get(position);
					}
					AlertDialog alertDialog = new AlertDialog.Builder(
							mCurrentActivity).create();
					alertDialog.setTitle(getApplicationContext().getString(
							R.string.register_fields_error_msg));
					alertDialog.setMessage(errorMsg);
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.show();
					return;
				}
				//Send Register email
				sendMail(null, null);
			}
		});
		// AGB button
		AGBButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				openAGB();
			}
		});
	}

	/**
	 * Set listeners for the spinners and each Text Field. The spinners store
	 * the selection, the text fields clear their placeholder text on focus and
	 * restore it when left empty.
	 **/
	private void setEditTextListeners() {

		mGenderspiner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {

						// Stores the entry's text, not its position, so checkAllfields and the
						// send methods work with that text.
						mGenderselection = parentView.getItemAtPosition(
								position).toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {

						mGenderselection = "1";
					}
				});
		mCreditcarspiner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {

						// The stored text is later sent as the card type, while the numeric code
						// derived below drives the number length and prefix check.
						mCreditCardselection = parentView.getItemAtPosition(
								position).toString();
						if (mCreditCardselection.compareTo("Visa") == 0) {
							mCreditCardType = 1;
						} else if (mCreditCardselection
								.compareTo("Eurocard/MasterCard") == 0) {
							mCreditCardType = 2;
						} else if (mCreditCardselection
								.compareTo("American Express") == 0) {
							mCreditCardType = 3;
						} else if (mCreditCardselection
								.compareTo("Diners Club") == 0) {
							mCreditCardType = 4;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {

						// Only the stored text is reset here; mCreditCardType keeps whatever code
						// it had.
						mCreditCardselection = "1";
					}
				});

		// Edittext Listeners
		// Title EditText
		mTitle.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				// The color is set to black on every focus change, so text the user types never
				// appears in the placeholder gray.
				mTitle.setTextColor(Color.BLACK);
				// On the first focus change while the placeholder shows (tag not "1"), the
				// placeholder text is cleared and the field is marked as user input; later focus
				// changes keep what was typed.
				if (mTitle.getTag().toString().compareTo("1") == 0) {

				} else {
					mTitle.setText("");
					mTitle.setTag("1");
				}
				// Leaving the field empty restores the placeholder resource text in light gray and
				// the "0" tag. checkAllfields recognises an untouched field by comparing its text
				// with the same resource, so the resource used here has to match the one used
				// there.
				if (!hasFocus) {
					if (mTitle.getText().length() == 0) {
						mTitle.setText(getApplicationContext().getString(
								R.string.title));
						mTitle.setTextColor(Color.LTGRAY);
						mTitle.setTag("0");

					}
				}
			}
		});

		// Name EditText
		mName.setOnFocusChangeListener(new OnFocusChangeListener() {
			// Same placeholder handling as the title field, with the name resource as the
			// placeholder; the remaining fields repeat this pattern, each with its own resource.
			public void onFocusChange(View v, boolean hasFocus) {

				mName.setTextColor(Color.BLACK);
				if (mName.getTag().toString().compareTo("1") == 0) {

				} else {
					mName.setText("");
					mName.setTag("1");
				}
				if (!hasFocus) {
					if (mName.getText().length() == 0) {
						mName.setText(getApplicationContext().getString(
								R.string.name));
						mName.setTextColor(Color.LTGRAY);
						mName.setTag("0");

					}
				}

			}
		});

		// Surname EditText
		mSurname.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				mSurname.setTextColor(Color.BLACK);
				if (mSurname.getTag().toString().compareTo("1") == 0) {

				} else {
					mSurname.setText("");
					mSurname.setTag("1");
				}
				if (!hasFocus) {
					if (mSurname.getText().length() == 0) {
						mSurname.setText(getApplicationContext().getString(
								R.string.surname));
						mSurname.setTextColor(Color.LTGRAY);
						mSurname.setTag("0");

					}
				}
			}
		});

		// Date EditText
		mDate.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				mDate.setTextColor(Color.BLACK);
				if (mDate.getTag().toString().compareTo("1") == 0) {

				} else {
					mDate.setText("");
					mDate.setTag("1");
				}
				if (!hasFocus) {
					if (mDate.getText().length() == 0) {
						mDate.setText(getApplicationContext().getString(
								R.string.birthday));
						mDate.setTextColor(Color.LTGRAY);
						mDate.setTag("0");

					}
				}
			}
		});

		// Street EditText
		mStreet.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				mStreet.setTextColor(Color.BLACK);
				if (mStreet.getTag().toString().compareTo("1") == 0) {

				} else {
					mStreet.setText("");
					mStreet.setTag("1");
				}
				if (!hasFocus) {
					if (mStreet.getText().length() == 0) {
						mStreet.setText(getApplicationContext().getString(
								R.string.street));
						mStreet.setTextColor(Color.LTGRAY);
						mStreet.setTag("0");

					}
				}
			}
		});

		// Postcode EditText
		mPostcode.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				mPostcode.setTextColor(Color.BLACK);
				if (mPostcode.getTag().toString().compareTo("1") == 0) {

				} else {
					mPostcode.setText("");
					mPostcode.setTag("1");
				}
				if (!hasFocus) {
					if (mPostcode.getText().length() == 0) {
						mPostcode.setText(getApplicationContext().getString(
								R.string.zip));
						mPostcode.setTextColor(Color.LTGRAY);
						mPostcode.setTag("0");

					}
				}
			}
		});

		// Location EditText
		mLocation.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				mLocation.setTextColor(Color.BLACK);
				if (mLocation.getTag().toString().compareTo("1") == 0) {

				} else {
					mLocation.setText("");
					mLocation.setTag("1");
				}
				if (!hasFocus) {
					if (mLocation.getText().length() == 0) {
						mLocation.setText(getApplicationContext().getString(
								R.string.region));
						mLocation.setTextColor(Color.LTGRAY);
						mLocation.setTag("0");

					}
				}
			}
		});

		// EMail EditText
		mEMail.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				mEMail.setTextColor(Color.BLACK);
				if (mEMail.getTag().toString().compareTo("1") == 0) {

				} else {
					mEMail.setText("");
					mEMail.setTag("1");
				}
				if (!hasFocus) {
					if (mEMail.getText().length() == 0) {
						mEMail.setText(getApplicationContext().getString(
								R.string.mail));
						mEMail.setTextColor(Color.LTGRAY);
						mEMail.setTag("0");

					}
				}
			}
		});

		// NumberToRegister EditText
		mNumberToRegister.setOnFocusChangeListener(new OnFocusChangeListener() {
			// The registration number and the promotion number both use the number resource as
			// their placeholder text.
			public void onFocusChange(View v, boolean hasFocus) {

				mNumberToRegister.setTextColor(Color.BLACK);
				if (mNumberToRegister.getTag().toString().compareTo("1") == 0) {

				} else {
					mNumberToRegister.setText("");
					mNumberToRegister.setTag("1");
				}
				if (!hasFocus) {
					if (mNumberToRegister.getText().length() == 0) {
						mNumberToRegister.setText(getApplicationContext()
								.getString(R.string.number));
						mNumberToRegister.setTextColor(Color.LTGRAY);
						mNumberToRegister.setTag("0");

					}
				}
			}
		});

		// Promotionnumber EditText
		mPromotionnumber.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				mPromotionnumber.setTextColor(Color.BLACK);
				if (mPromotionnumber.getTag().toString().compareTo("1") == 0) {

				} else {
					mPromotionnumber.setText("");
					mPromotionnumber.setTag("1");
				}
				if (!hasFocus) {
					if (mPromotionnumber.getText().length() == 0) {
						mPromotionnumber.setText(getApplicationContext()
								.getString(R.string.number));
						mPromotionnumber.setTextColor(Color.LTGRAY);
						mPromotionnumber.setTag("0");

					}
				}
			}
		});

		// KreditCardnumber EditText
		mKreditCardnumber
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {

						mKreditCardnumber.setTextColor(Color.BLACK);
						if (mKreditCardnumber.getTag().toString()
								.compareTo("1") == 0) {

						} else {
							mKreditCardnumber.setText("");
							mKreditCardnumber.setTag("1");
						}
						if (!hasFocus) {
							if (mKreditCardnumber.getText().length() == 0) {
								mKreditCardnumber
										.setText(getApplicationContext()
												.getString(
														R.string.creditcardnumber));
								mKreditCardnumber.setTextColor(Color.LTGRAY);
								mKreditCardnumber.setTag("0");

							}
						}
					}
				});

		// Validity EditText
		mValidity.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				mValidity.setTextColor(Color.BLACK);
				if (mValidity.getTag().toString().compareTo("1") == 0) {

				} else {
					mValidity.setText("");
					mValidity.setTag("1");
				}
				if (!hasFocus) {
					if (mValidity.getText().length() == 0) {
						mValidity.setText(getApplicationContext().getString(
								R.string.valid));
						mValidity.setTextColor(Color.LTGRAY);
						mValidity.setTag("0");

					}
				}
			}
		});

	}

	/**
	 * Method to check for correct filled out UI fields. All Errors will be
	 * stored in a UIelements list. Returns true only if no field is wrong.
	 **/
	private boolean checkAllfields() {
		// Clearing first makes each call report only the current form state; without it messages
		// from earlier clicks would pile up in the dialog.
		mUIElements.clear();
		// gender
		if (mGenderselection.compareTo("--") == 0) {

			// The message is the label resource without its last character, a space, and the
			// shared error postfix: a label of 7 characters contributes its first 6. The label
			// resource must not be empty, or substring(0, -1) throws.
			mUIElements.add(getApplicationContext().getString(R.string.gender)
					.substring(
							0,
							getApplicationContext().getString(R.string.gender)
									.length() - 1)
					+ " "
					+ getApplicationContext().getString(
							R.string.error_msg_postfix) + "\n");
		}
		// Name
		if (mName.getText().length() == 0
				|| mName.getText().toString()
						.compareTo(getApplication().getString(R.string.name)) == 0) {
			// A field counts as missing when it has no text or still shows its placeholder, here
			// the name resource; the same two-part test is used for each required text field
			// below.
			mUIElements.add(getApplicationContext().getString(R.string.name)
					.substring(
							0,
							getApplicationContext().getString(R.string.name)
									.length() - 1)
					+ " "
					+ getApplicationContext().getString(
							R.string.error_msg_postfix) + "\n");
		}
		// Surname
		if (mSurname.getText().length() == 0
				|| mSurname
						.getText()
						.toString()
						.compareTo(
								getApplication().getString(R.string.surname)
										.toString()) == 0) {
			mUIElements.add(getApplicationContext().getString(R.string.surname)
					.substring(
							0,
							getApplicationContext().getString(R.string.surname)
									.length() - 1)
					+ " "
					+ getApplicationContext().getString(
							R.string.error_msg_postfix) + "\n");
		}
		// BirthDay
		if (mDate.getText().length() == 0
				|| mDate.getText()
						.toString()
						.compareTo(
								getApplication().getString(R.string.birthday)) == 0) {
			mUIElements
					.add(getApplicationContext()
							.getString(R.string.birthday)
							.substring(
									0,
									getApplicationContext().getString(
											R.string.birthday).length() - 1)
							+ " "
							+ getApplicationContext().getString(
									R.string.error_msg_postfix) + "\n");
		} else {
			// check Birthdate
			try {
				// The return value is ignored because isValidBirthDate appends its own messages.
				// Text the strict date parser cannot read surfaces as a ParseException, which is
				// caught here and reported as a format error.
				isValidBirthDate(mDate.getText().toString());
			} catch (ParseException e) {
				mUIElements.add(getApplicationContext().getString(
						R.string.birthwrongformat) + "\n");
			}

		}
		// Street
		if (mStreet.getText().length() == 0
				|| mStreet
						.getText()
						.toString()
						.compareTo(
								getApplication().getString(R.string.street)) == 0) {
			mUIElements
					.add(getApplicationContext()
							.getString(R.string.street)
							.substring(
									0,
									getApplicationContext().getString(
											R.string.street).length() - 1)
							+ " "
							+ getApplicationContext().getString(
									R.string.error_msg_postfix) + "\n");
		}
		// ZIP
		if (mPostcode.getText().length() == 0
				|| mPostcode.getText().toString()
						.compareTo(getApplication().getString(R.string.zip)) == 0) {
			mUIElements
					.add(getApplicationContext()
							.getString(R.string.zip)
							.substring(
									0,
									getApplicationContext().getString(
											R.string.zip).length() - 1)
							+ " "
							+ getApplicationContext().getString(
									R.string.error_msg_postfix) + "\n");
		}
		// Zip Code must not be longer than 5 characters or start with 0
		if (mPostcode.getText().length() > 5) {
			// These format checks run on the raw text, independently of the required-field test
			// above, so they also see a shown placeholder. Examples: "123456" has 6 characters and
			// gets the format message; "01234" starts with 0 and gets it too; an empty field skips
			// both thanks to the length guard and only gets the required message.
			mUIElements.add(getApplicationContext().getString(
					R.string.zipcodewrongformat) + "\n");
		} else if (mPostcode.getText().length() > 0
				&& mPostcode.getText().toString().substring(0, 1).compareTo("0") == 0) {
			mUIElements.add(getApplicationContext().getString(
					R.string.zipcodewrongformat) + "\n");
		}
		// Region/Location
		if (mLocation.getText().length() == 0
				|| mLocation.getText()
						.toString()
						.compareTo(
								getApplication().getString(R.string.region)) == 0) {
			mUIElements
					.add(getApplicationContext()
							.getString(R.string.region)
							.substring(
									0,
									getApplicationContext().getString(
											R.string.region).length() - 1)
							+ " "
							+ getApplicationContext().getString(
									R.string.error_msg_postfix) + "\n");
		}
		// EMail
		if (mEMail.getText().length() == 0
				|| mEMail.getText().toString()
						.compareTo(getApplication().getString(R.string.mail)) == 0) {
			mUIElements
					.add(getApplicationContext()
							.getString(R.string.mail)
							.substring(
									0,
									getApplicationContext().getString(
											R.string.mail).length() - 1)
							+ " "
							+ getApplicationContext().getString(
									R.string.error_msg_postfix) + "\n");
		} else {
			// check E-Mail adress
			if (!isEmailValid(mEMail.getText().toString())) {

				// Runs only for real input. The regex rejects, for example, "user@localhost",
				// which has no dot-separated ending.
				mUIElements.add(getApplicationContext().getString(
						R.string.register_fields_error_msg_mailaddress_wrong)
						+ "\n");
			}
		}
		// Registrationnumber
		if (mNumberToRegister.getText().length() == 0
				|| mNumberToRegister
						.getText()
						.toString()
						.compareTo(
								getApplication().getString(R.string.number)) == 0) {
			// Unlike the other messages, the registration number label is used whole, without
			// dropping its last character. Title and promotion number have no checks, so whatever
			// they display is sent as it is.
			mUIElements.add(getApplicationContext().getString(
					R.string.registrationnumber_title)
					+ " "
					+ getApplicationContext().getString(
							R.string.error_msg_postfix) + "\n");
		}
		// Credit Card type
		if (mCreditCardselection.compareTo("--") == 0) {

			// With the entry "--", the card number check below still runs with the previous or
			// zero brand code, so a number that passes the checksum also gets the number-and-type
			// message.
			mUIElements.add(getApplicationContext().getString(
					R.string.creditcard_type).substring(
					0,
					getApplicationContext().getString(R.string.creditcard_type)
							.length() - 1)
					+ " "
					+ getApplicationContext().getString(
							R.string.error_msg_postfix) + "\n");
		}
		// Credit Card number
		if (mKreditCardnumber.getText().length() == 0
				|| mKreditCardnumber
						.getText()
						.toString()
						.compareTo(
								getApplication().getString(
										R.string.creditcardnumber)) == 0) {
			mUIElements
					.add(getApplicationContext()
							.getString(R.string.creditcardnumber)
							.substring(
									0,
									getApplicationContext().getString(
											R.string.creditcardnumber).length() - 1)
							+ " "
							+ getApplicationContext().getString(
									R.string.error_msg_postfix) + "\n");
		}
		// Credit card luhn check
		else {
			// The checks are chained: a number failing the checksum gets only the checksum
			// message, and the brand check runs only for numbers that pass it, so at most one card
			// number message is added.
			if (!isValidCC(mKreditCardnumber.getText().toString())) {
				Log.d("sssssssssssssss", "is true");
				mUIElements
						.add(getApplicationContext()
								.getString(
										R.string.register_fields_error_msg_creditcard_wrongnumber)
								+ "\n");
			} else {
				// check Credit Card number length for correctness on type base
				if (!isRightCCNumberforCCType(mKreditCardnumber.getText()
						.toString())) {
					mUIElements
							.add(getApplicationContext()
									.getString(
											R.string.register_fields_error_msg_creditcard_nombernottype)
									+ "\n");
				}
			}
		}
		// Validity
		if (mValidity.getText().length() == 0
				|| mValidity.getText()
						.toString()
						.compareTo(getApplication().getString(R.string.valid)) == 0) {
			mUIElements
					.add(getApplicationContext()
							.getString(R.string.valid)
							.substring(
									0,
									getApplicationContext()
											.getString(R.string.valid).length() - 1)
							+ " "
							+ getApplicationContext().getString(
									R.string.error_msg_postfix) + "\n");
		} else {
			try {
				// The return value is ignored as with the birth date; the helper appends its own
				// messages, and a ParseException from reading the "MM/yy" text becomes the format
				// message here.
				isValidCreditCardDate(mValidity.getText().toString());
			} catch (ParseException e) {
				mUIElements.add(getApplicationContext().getString(
						R.string.validwrongformat)
						+ "\n");
			}

		}
		// Checkbox terms unchecked
		if (!mCheckBox.isChecked()) {
			// Both the terms and the billing check boxes have to be ticked; each one left unticked
			// adds its own message.
			mUIElements.add(getApplicationContext().getString(
					R.string.termsmissing)
					+ "\n");
		}
		// Checkbox billing unchecked
		if (!mBillingCheckBox.isChecked()) {
			mUIElements.add(getApplicationContext().getString(
					R.string.billmissing)
					+ "\n");
		}
		// All fields filled
		if (mUIElements.size() == 0) {

			// Success means that no check above, including those inside the date helpers, added a
			// message.
			return true;
		}

		return false;
	}

	/**
	 * Method to show the general terms and conditions in the web view and in
	 * the user-browser. The adress is static.
	 **/
	private void openAGB() {

		// The page is loaded into the WebView of the layout and is also handed to the system as a
		// view intent, so an external browser shows it as well; both use the same fixed address.
		webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl("http://www.shop.example/allgemeine-geschaeftsbedingungen.html");
		Uri uri = Uri
				.parse("http://www.shop.example/allgemeine-geschaeftsbedingungen.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Method to create an SMS intent to send a register sms with the entered
	 * customer data.
	 **/
	private void sendSMS(String customerNumber, String customerName) {
		// Every value goes as a string extra under an "SMSCustomer" key, with "SMSTypeIdentifier"
		// set to "Registration"; a receiver reading these extras has to use these exact key names.
		// Text is copied exactly as each field displays it.
		Intent sms = new Intent(this, SMSActivity.class);
		sms.putExtra("SMSTypeIdentifier", "Registration");
		sms.putExtra("SMSCustomerGender", mGenderselection);
		sms.putExtra("SMSCustomerTitle", mTitle.getText().toString());
		sms.putExtra("SMSCustomerName", mName.getText().toString());
		sms.putExtra("SMSCustomerSurname", mSurname.getText().toString());
		sms.putExtra("SMSCustomerBirthday", mDate.getText().toString());
		sms.putExtra("SMSCustomerStreet", mStreet.getText().toString());
		sms.putExtra("SMSCustomerZip", mPostcode.getText().toString());
		sms.putExtra("SMSCustomerRegion", mLocation.getText().toString());
		sms.putExtra("SMSCustomerMail", mEMail.getText().toString());
		sms.putExtra("SMSCustomerRegisteringNumber", mNumberToRegister.getText()
				.toString());
		sms.putExtra("SMSCustomerPromoterNumber", mPromotionnumber.getText()
				.toString());
		// The card type is sent as the selected entry text, not as the numeric mCreditCardType
		// code.
		sms.putExtra("SMSCustomerCreditCardType", mCreditCardselection);
		sms.putExtra("SMSCustomerCardNumber", mKreditCardnumber.getText()
				.toString());
		sms.putExtra("SMSCustomerValidity", mValidity.getText().toString());
		startActivity(sms);
	}

	/**
	 * Method to create an EMAIL intent to send a register mail with the
	 * entered customer data.
	 **/
	private void sendMail(String customerNumber, String customerName) {

		// Mirrors sendSMS with "MAIL"-prefixed keys, so both receiving activities get the same set
		// of values.
		Intent mail = new Intent(this, EMAILActivity.class);
		mail.putExtra("MAILTypeIdentifier", "Registration");
		mail.putExtra("MAILCustomerGender", mGenderselection);
		mail.putExtra("MAILCustomerTitle", mTitle.getText().toString());
		mail.putExtra("MAILCustomerName", mName.getText().toString());
		mail.putExtra("MAILCustomerSurname", mSurname.getText().toString());
		mail.putExtra("MAILCustomerBirthday", mDate.getText().toString());
		mail.putExtra("MAILCustomerStreet", mStreet.getText().toString());
		mail.putExtra("MAILCustomerZip", mPostcode.getText().toString());
		mail.putExtra("MAILCustomerRegion", mLocation.getText().toString());
		mail.putExtra("MAILCustomerMail", mEMail.getText().toString());
		mail.putExtra("MAILCustomerRegisteringNumber", mNumberToRegister
				.getText().toString());
		mail.putExtra("MAILCustomerPromoterNumber", mPromotionnumber.getText()
				.toString());
		mail.putExtra("MAILCustomerCreditCardType", mCreditCardselection);
		mail.putExtra("MAILCustomerCardNumber", mKreditCardnumber.getText()
				.toString());
		mail.putExtra("MAILCustomerValidity", mValidity.getText().toString());
		startActivity(mail);
	}

	/**
	 * Method to check e-mail address with regular expression. Top level
	 * domains of 2-4 characters are accepted.
	 **/
	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;

		// Case-insensitive matching lets the [A-Z] range also accept lowercase endings such as
		// "com".
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Method to check Credit card number against luhn algorithm
	 **/
	public static boolean isValidCC(String number) {
		final int[][] sumTable = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
				{ 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 } };
		int sum = 0, flip = 0;

		// Walks from the rightmost digit. Because flip starts at 0, the check digit is never
		// doubled and every second digit to its left is. Example: 79927398713 gives 42 from the
		// undoubled digits and 28 from the doubled ones, 70 in all, so it passes. A character that
		// is not a decimal digit, such as a space or dash between digit groups, makes the number
		// invalid. An empty string sums to 0 and passes.
		for (int i = number.length() - 1; i >= 0; i--) {
			int digit = Character.digit(number.charAt(i), 10);
			if (digit < 0) {
				return false;
			}
			// The low bit of the counter selects row 0 for the rightmost digit and then alternates
			// between the two rows as the loop moves left.
			sum += sumTable[flip++ & 0x1][digit];
		}
		// The number passes only when the total is a multiple of 10.
		return sum % 10 == 0;
	}

	/**
	 * Method to check Credit card type against number length and prefix
	 **/
	public static boolean isRightCCNumberforCCType(String number) {
		// VISA
		if (mCreditCardType == 1) {
			// The check reads the text of the static mKreditCardnumber field together with
			// mCreditCardType, which the card spinner sets. The length is tested before each
			// prefix substring, so short input returns false instead of throwing. Example: type 1
			// with a 16-digit number starting with 4 passes, but the same number under type 2
			// fails, because 16 digits there must start with 51 to 55.
			if (mKreditCardnumber.getText().toString().length() == 13
					|| mKreditCardnumber.getText().toString().length() == 16) {
				if (mKreditCardnumber.getText().toString().substring(0, 1)
						.compareTo("4") == 0) {
					return true;
				}
			}
			return false;
		}
		// Eurocard/Master
		else if (mCreditCardType == 2) {
			if (mKreditCardnumber.getText().toString().length() == 16) {
				if (mKreditCardnumber.getText().toString().substring(0, 2)
						.compareTo("51") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 2).compareTo("52") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 2).compareTo("53") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 2).compareTo("54") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 2).compareTo("55") == 0) {
					return true;
				}
			}
			return false;
		}
		// AMEX
		else if (mCreditCardType == 3) {
			// American Express needs exactly 15 digits starting with 34 or 37; for example,
			// 378282246310005 passes.
			if (mKreditCardnumber.getText().toString().length() == 15) {
				if (mKreditCardnumber.getText().toString().substring(0, 2)
						.compareTo("34") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 2).compareTo("37") == 0) {
					return true;
				}
			}
			return false;
		}
		// Diners Club
		else if (mCreditCardType == 4) {
			// Diners Club needs exactly 14 digits starting with 300 to 305, 36 or 38.
			if (mKreditCardnumber.getText().toString().length() == 14) {
				if (mKreditCardnumber.getText().toString().substring(0, 3)
						.compareTo("300") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 3).compareTo("301") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 3).compareTo("302") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 3).compareTo("303") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 3).compareTo("304") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 3).compareTo("305") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 2).compareTo("36") == 0
						|| mKreditCardnumber.getText().toString()
								.substring(0, 2).compareTo("38") == 0) {
					return true;
				}
			}
			return false;
		}

		// Code 0, the value before any known brand was chosen, falls through to false.
		return false;
	}

	/**
	 * Method to check birthdate against validity of date and format and some
	 * other criteria like for example users younger than 18 years
	 **/
	public boolean isValidBirthDate(String inDate) throws ParseException {

		// A null date adds the missing-birthday message and returns false without throwing.
		if (inDate == null) {

			mUIElements
					.add(getApplicationContext()
							.getString(R.string.birthday)
							.substring(
									0,
									getApplicationContext().getString(
											R.string.birthday).length() - 1)
							+ " "
							+ getApplicationContext().getString(
									R.string.error_msg_postfix) + "\n");
			return false;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		// this is for text box as it will have extra space, so this will be
		// helpful to remove that space and get the exact length
		inDate = inDate.trim();
		// The pattern "dd.MM.yyyy" has 10 characters, so only zero-padded input gets through:
		// "01.02.1990" does, while "1.2.1990" has 8 characters and gets the format message.
		if (inDate.length() != dateFormat.toPattern().length()) {
			mUIElements.add(getApplicationContext().getString(
					R.string.birthwrongformat) + "\n");
			return false;
		}
		Calendar c = Calendar.getInstance();
		// The parser is strict, so a day or month that is too large for its month or year, e.g.
		// "31.02.1990", fails instead of rolling over. Text that cannot be parsed as a date throws
		// ParseException to the caller.
		dateFormat.setLenient(false);
		// c now holds the parsed date; text that cannot be parsed leaves this method as a
		// ParseException for the caller to report.
		c.setTime(dateFormat.parse(inDate));
		Log.d("SSSSSSSSSSSSSSSSSSSSSS",
				Integer.parseInt(inDate.substring(0, 2)) + " "
						+ Integer.parseInt(inDate.substring(3, 5)));
		// The day is read from characters 0 to 1 and the month from characters 3 to 4 of the
		// trimmed text; a day above 31 or a month above 12 gets the format message.
		if (Integer.parseInt(inDate.substring(0, 2)) > 31
				|| Integer.parseInt(inDate.substring(3, 5)) > 12) {
			mUIElements.add(getApplicationContext().getString(
					R.string.birthwrongformat) + "\n");
			return false;
		}

		try {
			// Accepted birth years run from 1900 to 2100 inclusive. Each failing check adds
			// exactly one message and returns at once.
			if (c.get(Calendar.YEAR) < 1900) {
				mUIElements
						.add(getApplicationContext()
								.getString(
										R.string.register_fields_error_msg_birthday_past)
								+ "\n");
				return false;
			}

			if (c.get(Calendar.YEAR) > 2100) {
				mUIElements
						.add(getApplicationContext()
								.getString(
										R.string.register_fields_error_msg_birthday_future)
								+ "\n");
				return false;
			}
			// The age check comes last, so a date with an out-of-range year reports only the range
			// message.
			if (isUserToYoung(c)) {
				mUIElements
						.add(getApplicationContext()
								.getString(
										R.string.register_fields_error_msg_birthday_toyoung)
								+ "\n");
				return false;
			}
		} catch (android.net.ParseException pe) {
			mUIElements.add(getApplicationContext().getString(
					R.string.birthwrongformat) + "\n");
			return false;
		}
		return true;
	}

	/**
	 * To check user against age
	 **/
	public boolean isUserToYoung(Calendar c) {
		// dob refers to the caller's Calendar itself; it is only read here.
		Calendar now = Calendar.getInstance();
		Calendar dob = c;

		// Age is the year difference, lowered by one while this year's birthday is still ahead,
		// judged by month and then by day. Example: a birth year 18 years back with a month after
		// the current one gives 18 - 1 = 17, so the user is too young; the same year in the
		// current month on an earlier day keeps 18 and passes. Both sides use Calendar's
		// zero-based months, so they compare directly.
		int age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
		// not yet had the birthday this year
		if (dob.get(Calendar.MONTH) > now.get(Calendar.MONTH)) {
			age--;
		} else if (dob.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
			if (dob.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.DAY_OF_MONTH)) {
				age--;
			}
		}
		Log.d("XXXXXXXXXX", "Actual Age is: " + age);
		// Exactly 18 counts as old enough; only ages below 18 return true, meaning too young.
		if (age < 18) {

			return true;
		}
		return false;
	}

	/**
	 * Method to check creditcard date against validity of date and format and
	 * whether it lies in the past or too far in the future
	 **/
	public boolean isValidCreditCardDate(String inDate) throws ParseException {

		// A null value adds the missing-validity message and returns false without throwing.
		if (inDate == null) {

			mUIElements
					.add(getApplicationContext()
							.getString(R.string.valid)
							.substring(
									0,
									getApplicationContext()
											.getString(R.string.valid).length() - 1)
							+ " "
							+ getApplicationContext().getString(
									R.string.error_msg_postfix) + "\n");
			return false;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy");
		Calendar c = Calendar.getInstance();
		// Parsing happens before the trim and length check, so text that cannot be parsed throws
		// ParseException to the caller. SimpleDateFormat places the two-digit year within the
		// window from 80 years before to 20 years after the current time.
		c.setTime(dateFormat.parse(inDate));

		// this is for text box as it will have extra space, so this will be
		// helpful to remove that space and get the exact length
		inDate = inDate.trim();
		// "MM/yy" has 5 characters, so "07/30" passes this test while "7/30", with 4, gets the
		// format message.
		if (inDate.length() != dateFormat.toPattern().length()) {
			mUIElements.add(getApplicationContext().getString(
					R.string.validwrongformat) + "\n");
			return false;
		}

		dateFormat.setLenient(false);
		try {
			// Months above 12 get the format message before any comparison with the current date.
			if (Integer.parseInt(inDate.substring(0, 2)) > 12) {
				mUIElements.add(getApplicationContext().getString(
						R.string.validwrongformat) + "\n");
				return false;
			} else {

				// A month earlier in the current year has passed.
				if ((c.get(Calendar.MONTH) < Calendar.getInstance().get(
						Calendar.MONTH) && c.get(Calendar.YEAR) == Calendar
						.getInstance().get(Calendar.YEAR))) {
					mUIElements.add(getApplicationContext()
							.getString(
									R.string.register_fields_error_msg_creditcard_past)
							+ "\n");
					return false;
				}

				// Any year before the current one counts as past. Together with the month check
				// above, a card expiring in the current month is still accepted, because only
				// earlier months of the current year fail.
				if (c.get(Calendar.YEAR) < Calendar.getInstance().get(
						Calendar.YEAR)) {
					mUIElements
							.add(getApplicationContext()
									.getString(
											R.string.register_fields_error_msg_creditcard_past)
									+ "\n");
					return false;
				}

				// Expiry years more than ten years after the current year are rejected as too far
				// ahead.
				if (c.get(Calendar.YEAR) > Calendar.getInstance().get(
						Calendar.YEAR) + 10) {
					mUIElements
							.add(getApplicationContext()
									.getString(
											R.string.register_fields_error_msg_creditcard_future)
									+ "\n");
					return false;
				}
			}
		} catch (android.net.ParseException pe) {
			mUIElements.add(getApplicationContext().getString(
					R.string.validwrongformat) + "\n");
			return false;
		}
		// True means that this method added no message.
		return true;
	}
}
