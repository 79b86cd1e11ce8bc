/*
 * Connects the dialer screen's buttons, taken from DisplayViewsHandler, to their actions: keypad
 * keys append a character and play a tone, delete trims the last character, contacts opens a
 * picker and call places the call. Appending and deleting share mSize, which shrinks the number's
 * text past a length limit and grows it back on delete. A call tap stores two flags in shared
 * preferences and registers a call-state listener, which acts on them when the call state changes.
 */
package mobileclient.events;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import mobileclient.client.R;
import mobileclient.userinterface.DisplayViewsHandler;

public class EventHandler {

	/**
	 * Request code for the contact picker; the chosen contact returns to the activity tagged with
	 * this value.
	 */
	private static final int PICK_REQUEST = 1337;
	/**
	 * Assigned once in the static block; if the reflective lookup throws, it stays null and the
	 * pick intent carries no data URI.
	 */
	private static Uri CONTENT_URI = null;
	/**
	 * Text size of the number field, shared by setNumber and deleteLastNumber: 40 for short
	 * numbers, then one less per key past the limit, down to 33.
	 */
	private float mSize = 40;
	/**
	 * Length at which appending stops using the full size 40 and deleting starts growing the size
	 * back.
	 */
	private int mNumberToDialMaxLength = 11;
	/**
	 * One listener for every tap of the call button; registering it again replaces its
	 * registration, and it stops listening when the call has ended.
	 */
	private ListenToPhoneState mListener = new ListenToPhoneState();

	static {
		// Build.VERSION.SDK holds the API level as a string; from level 5 the URI is read by
		// reflection, below it straight from ContactsContract.
		if (new Integer(Build.VERSION.SDK) >= 5) {
			try {
				// The $ names the nested Contacts class; get reads the static CONTENT_URI field,
				// and for a static field the object passed to get is ignored.
				Class clazz = Class.forName("android.provider.ContactsContract$Contacts");
				CONTENT_URI = (Uri) clazz.getField("CONTENT_URI").get(clazz);
			} catch (Throwable t) {
				Log.e("PickDemo", "Exception when determining CONTENT_URI", t);
			}
		} else {
			CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
		}
	}

	/**
	 * Call only after DisplayViewsHandler holds its views, because every listener below is
	 * attached to its fields right here.
	 */
	public EventHandler() {

		DisplayViewsHandler.getInstance().mContactsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// ACTION_PICK over the contacts URI lets the user choose one contact; Android
				// delivers the choice to the activity's result callback with PICK_REQUEST.
				Intent i = new Intent(Intent.ACTION_PICK, CONTENT_URI);
				DisplayViewsHandler.Customerclient.startActivityForResult(i, PICK_REQUEST);
			}
		});

		DisplayViewsHandler.getInstance().mCallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With an empty field the tap does nothing: no flags, no call, no listener.
				if (DisplayViewsHandler.getInstance().mPhoneNumber.getText().length() > 0) {
					try {
						// Both flags are stored before the call starts: outgoingcallaction makes
						// the listener ignore its next callback, and the other one tells it to
						// reopen this activity when the call ends.
						SharedPreferences settings = DisplayViewsHandler.Customerclient.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("callFromAmigaDialer", true);
						editor.putBoolean("outgoingcallaction", true);
						editor.commit();

						// fromParts encodes the number, so a "#" in it does not start a fragment.
						DisplayViewsHandler.Customerclient.startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
								DisplayViewsHandler.getInstance().mPhoneNumber.getText().toString(), null)));

						TelephonyManager tManager = (TelephonyManager) DisplayViewsHandler.Customerclient
								.getSystemService(Context.TELEPHONY_SERVICE);

						tManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);

					} catch (Exception e) {
						// A failure is only printed; flags committed before it stay set until a
						// listener clears them.
						e.printStackTrace();
					}
				}

			}
		});

		// Keys 0 to 9 share one pattern: append the character through setNumber, then play that
		// key's tone.
		DisplayViewsHandler.getInstance().mButtonNumber0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("0");
				// A fresh player per tap that releases itself when its tone ends, so quick
				// repeated taps can sound over each other.
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number0);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		// A long press on 0 appends + instead and plays the same tone as 0.
		DisplayViewsHandler.getInstance().mButtonNumber0.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				setNumber("+");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number0);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				// Returning true consumes the long press, so no click follows and no 0 is appended
				// as well.
				return true;
			}
		});

		DisplayViewsHandler.getInstance().mButtonNumber1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("1");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number1);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		DisplayViewsHandler.getInstance().mButtonNumber2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("2");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number2);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		DisplayViewsHandler.getInstance().mButtonNumber3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("3");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number3);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		DisplayViewsHandler.getInstance().mButtonNumber4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("4");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number4);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		DisplayViewsHandler.getInstance().mButtonNumber5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("5");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number5);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		DisplayViewsHandler.getInstance().mButtonNumber6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("6");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number6);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		DisplayViewsHandler.getInstance().mButtonNumber7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("7");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number7);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		DisplayViewsHandler.getInstance().mButtonNumber8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("8");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number8);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		DisplayViewsHandler.getInstance().mButtonNumber9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("9");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number9);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		DisplayViewsHandler.getInstance().mButtonRaute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("#");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number11);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		DisplayViewsHandler.getInstance().mButtonStar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber("*");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number10);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		});

		// A long press on * appends a comma and plays the 0 tone.
		DisplayViewsHandler.getInstance().mButtonStar.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				setNumber(",");
				final MediaPlayer mp = MediaPlayer.create(DisplayViewsHandler.Customerclient, R.raw.number0);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				// Consumes the long press, so the click listener does not add a * too.
				return true;
			}
		});

		DisplayViewsHandler.getInstance().mDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteLastNumber();
			}
		});

	}

	/**
	 * Appends one character, judging by the length before appending. Below mNumberToDialMaxLength
	 * characters the size is reset to 40; from there each key lowers mSize by one while the field
	 * holds fewer than 18. Example: 11 characters plus a key gives 12 at size 39, and 17 plus a
	 * key gives 18 at 33.
	 */
	private void setNumber(String number) {
		if (DisplayViewsHandler.getInstance().mPhoneNumber.getText().length() < mNumberToDialMaxLength) {
			Log.d("Numberheight", mSize + "in first" + number.length());
			DisplayViewsHandler.getInstance().mPhoneNumber.setTextSize(40);
			mSize = 40;
			String tempNumber = DisplayViewsHandler.getInstance().mPhoneNumber.getText().toString();
			DisplayViewsHandler.getInstance().mPhoneNumber.setText(tempNumber + number);
		} else {
			Log.d("Numberheight", mSize + " in second");

			// From 18 characters on, the size stays where it is (33 after the sequence above), and
			// characters are still appended with no upper limit.
			if (DisplayViewsHandler.getInstance().mPhoneNumber.getText().length() < 18) {
				mSize = mSize - 1;
			}
			DisplayViewsHandler.getInstance().mPhoneNumber.setTextSize(mSize);
			String tempNumber = DisplayViewsHandler.getInstance().mPhoneNumber.getText().toString();
			DisplayViewsHandler.getInstance().mPhoneNumber.setText(tempNumber + number);
		}
	}

	/**
	 * Removes the last character. Above the limit, each delete raises mSize by one toward 40
	 * before trimming; at or below it, mSize is reset to 40. Example: 13 characters at size 38
	 * becomes 12 at 39, then 11 at 40.
	 */
	private void deleteLastNumber() {

		if (DisplayViewsHandler.getInstance().mPhoneNumber.getText().length() > mNumberToDialMaxLength) {

			Log.d("SSSSS", "More than 12 numbers");
			if(mSize != 40){
				mSize = mSize + 1;
			}
			DisplayViewsHandler.getInstance().mPhoneNumber.setTextSize(mSize);

			if (DisplayViewsHandler.getInstance().mPhoneNumber.length() > 0) {
				String tempNumber = DisplayViewsHandler.getInstance().mPhoneNumber.getText().toString();
				DisplayViewsHandler.getInstance().mPhoneNumber.setText(tempNumber.substring(0, tempNumber.length() - 1));
			}

		} else {
			Log.d("SSSSS", "Less than 12 numbers");
			mSize = 40;
			// An empty field is left alone, because substring(0, -1) would throw.
			if (DisplayViewsHandler.getInstance().mPhoneNumber.length() > 0) {
				String tempNumber = DisplayViewsHandler.getInstance().mPhoneNumber.getText().toString();
				DisplayViewsHandler.getInstance().mPhoneNumber.setText(tempNumber.substring(0, tempNumber.length() - 1));
			}
		}
	}

	private void removeNumber(String number) {
		DisplayViewsHandler.getInstance().mPhoneNumber.setText("");

	}

	/**
	 * Preferences file that carries the two call flags from the call button to the listener.
	 */
	public static final String PREFS_NAME = "MyICallAmigaPrefsFile";

	/**
	 * Reacts to call-state changes after a call tap; its behaviour depends on the flags stored
	 * just before the call.
	 */
	private class ListenToPhoneState extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// The first callback after a tap finds outgoingcallaction true, only clears it and
			// returns; later callbacks act only when the state is CALL_STATE_IDLE.
			SharedPreferences dialerSettings = DisplayViewsHandler.Customerclient.getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE);

			boolean outgoingcallaction = dialerSettings.getBoolean("outgoingcallaction",	false);

			if (outgoingcallaction == true) {
				SharedPreferences.Editor dialerEditor = dialerSettings.edit();
				dialerEditor.putBoolean("outgoingcallaction", false);
				dialerEditor.commit();

			} else {
				if (state == TelephonyManager.CALL_STATE_IDLE) {
					// The call has ended, so the listener stops listening until the next call.
					((TelephonyManager) DisplayViewsHandler.Customerclient.getSystemService(Context.TELEPHONY_SERVICE))
							.listen(this, PhoneStateListener.LISTEN_NONE);
					// Taken before finish so that the same intent can start the activity again
					// below.
					Intent intent = DisplayViewsHandler.Customerclient.getIntent();
					DisplayViewsHandler.Customerclient.finish();

					boolean callFromOwnDialer = dialerSettings.getBoolean("callFromAmigaDialer", false);

					Log.d("Dialer", "" + callFromOwnDialer);

					// Sets activateSplashScreen to false in a second preferences file on every
					// idle callback, before deciding about a restart.
					SharedPreferences settings = DisplayViewsHandler.Customerclient.getSharedPreferences("iCallAmigaSplashScreenActivate", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("activateSplashScreen", false);
					editor.commit();

					// Only a call placed from this dialer reopens the activity; the flag is
					// cleared first, so a later idle state without a fresh call tap does not
					// reopen it.
					if (callFromOwnDialer == true) {
						SharedPreferences.Editor dialerEditor = dialerSettings
								.edit();
						dialerEditor.putBoolean("callFromAmigaDialer", false);
						dialerEditor.commit();
						DisplayViewsHandler.Customerclient.startActivity(intent);

					}
				}
			}

		}

	}

}
