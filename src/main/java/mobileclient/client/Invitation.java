/*
 * Shows a portrait form with a customer number field, a customer name field and two send buttons,
 * then hands the entered values to a separate sending screen. Both button listeners run the same
 * check. If both fields hold text, the SMS button calls sendSMS and the email button calls
 * sendMail, and each starts its own activity with the two values and a type marker of "Invitation"
 * as intent extras. Otherwise an error dialog names each empty field and nothing is sent. The
 * field and button references are filled once in onCreate and read later by the listeners.
 */
package mobileclient.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import mobileclient.userinterface.InvitationDisplayViewHandler;

/**
 * <h1>Invitation</h1>
 * <p>
 * This class displays the Amiga invitation ui and also sends the SMS and EMAIL invitations.
 */
public class Invitation extends Activity {
	/**
	 * Button for sending SMS invitation
	 */
	private Button 					SMSButton;
	/**
	 * Button for sending EMAIL invitation
	 */
	private Button					EMAILButton;
	/**
	 * Input field for customer number
	 */
	private EditText 				mCustomerNumber;
	/**
	 * Input field for customer name
	 */
	private EditText 				mCustomerName;
	/**
	 * Activity instance of Invitation class
	 */
	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is fixed to portrait orientation before the layout is set.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.invitation);
		// The activity is handed to InvitationDisplayViewHandler before getInstance is called; the
		// returned instance is not stored here.
		InvitationDisplayViewHandler.setActivity(this);
		InvitationDisplayViewHandler.getInstance();
		// Kept as a field because inside the anonymous click listeners below, this refers to the
		// listener, while AlertDialog.Builder needs the activity as its context.
		mActivity = this;
		SMSButton = (Button) findViewById(R.id.SendInvitationSMS);
		EMAILButton = (Button) findViewById(R.id.SendInvitationMAIL);
		mCustomerNumber = (EditText) findViewById(R.id.CustomerNumber);
		mCustomerName = (EditText) findViewById(R.id.CustomerName);

		SMSButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are read at click time, not in onCreate, so the text the user typed
				// last is what gets checked and sent.
				String customerNumber = mCustomerNumber.getText().toString();
				String customerName = mCustomerName.getText().toString();
				// Sending needs both fields non-empty; a field holding only spaces has a length
				// above zero and passes this check.
				if (customerNumber.length() > 0 && customerName.length() > 0) {
					sendSMS(customerNumber, customerName);
				} else {
					// When both fields are empty, one dialog lists both fields, one line each
					// joined by a newline, instead of showing two stacked dialogs.
					if (customerNumber.length() == 0 && customerName.length() == 0) {
						AlertDialog 		alertDialog;
						alertDialog = new AlertDialog.Builder(mActivity).create();
						alertDialog.setTitle(getApplicationContext()
								.getString(R.string.invitation_fields_error_msg));
						// Each line is the customernumber or customername string resource with its
						// last character cut off by substring(0, length-1), then a space and the
						// error_msg_postfix resource; for a label of length 16, the first 15
						// characters are kept.
						alertDialog.setMessage(getApplicationContext().getString(R.string.customernumber).substring(0, getApplicationContext().getString(R.string.customernumber).length()-1) + " " +
								getApplicationContext().getString(R.string.error_msg_postfix) + "\n" +
								getApplicationContext().getString(R.string.customername).substring(0, getApplicationContext().getString(R.string.customername).length()-1) + " " +
								getApplicationContext().getString(R.string.error_msg_postfix));
						// The OK handler does nothing more, so pressing it only closes the dialog
						// and leaves the fields as they were for correction.
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								return;
							} });
						alertDialog.show();
					}
					else {
						// Reached only when exactly one field is empty, because the both-empty
						// case was handled above, so at most one of this block and the next shows
						// a dialog.
						if (customerNumber.length() == 0) {
							AlertDialog 		alertDialog;
							alertDialog = new AlertDialog.Builder(mActivity).create();
							alertDialog.setTitle(getApplicationContext()
									.getString(R.string.invitation_fields_error_msg));
							alertDialog.setMessage(getApplicationContext().getString(R.string.customernumber).substring(0, getApplicationContext().getString(R.string.customernumber).length()-1) + " " +
									getApplicationContext().getString(R.string.error_msg_postfix));
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									return;
								} });
							alertDialog.show();
						}
						if (customerName.length() == 0) {
							AlertDialog 		alertDialog;
							alertDialog = new AlertDialog.Builder(mActivity).create();
							alertDialog.setTitle(getApplicationContext()
									.getString(R.string.invitation_fields_error_msg));
							alertDialog.setMessage(getApplicationContext().getString(R.string.customername).substring(0, getApplicationContext().getString(R.string.customername).length()-1) + " " +
									getApplicationContext().getString(R.string.error_msg_postfix));
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									return;
								} });
							alertDialog.show();
						}
					}
				}
			}});

		// Uses the same validation and dialogs as the SMS listener; only the final call differs,
		// going to sendMail.
		EMAILButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String customerNumber = mCustomerNumber.getText().toString();
				String customerName = mCustomerName.getText().toString();
				if (customerNumber.length() > 0 && customerName.length() > 0) {
					sendMail(customerNumber, customerName);
				} else {
					if (customerNumber.length() == 0 && customerName.length() == 0) {
						AlertDialog 		alertDialog;
						alertDialog = new AlertDialog.Builder(mActivity).create();
						alertDialog.setTitle(getApplicationContext()
								.getString(R.string.invitation_fields_error_msg));
						alertDialog.setMessage(getApplicationContext().getString(R.string.customernumber).substring(0, getApplicationContext().getString(R.string.customernumber).length()-1) + " " +
								getApplicationContext().getString(R.string.error_msg_postfix) + "\n" +
								getApplicationContext().getString(R.string.customername).substring(0, getApplicationContext().getString(R.string.customername).length()-1) + " " +
								getApplicationContext().getString(R.string.error_msg_postfix));
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								return;
							} });
						alertDialog.show();
					}
					else {
						if (customerNumber.length() == 0) {
							AlertDialog 		alertDialog;
							alertDialog = new AlertDialog.Builder(mActivity).create();
							alertDialog.setTitle(getApplicationContext()
									.getString(R.string.invitation_fields_error_msg));
							alertDialog.setMessage(getApplicationContext().getString(R.string.customernumber).substring(0, getApplicationContext().getString(R.string.customernumber).length()-1) + " " +
									getApplicationContext().getString(R.string.error_msg_postfix));
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									return;
								} });
							alertDialog.show();
						}
						if (customerName.length() == 0) {
							AlertDialog 		alertDialog;
							alertDialog = new AlertDialog.Builder(mActivity).create();
							alertDialog.setTitle(getApplicationContext()
									.getString(R.string.invitation_fields_error_msg));
							alertDialog.setMessage(getApplicationContext().getString(R.string.customername).substring(0, getApplicationContext().getString(R.string.customername).length()-1) + " " +
									getApplicationContext().getString(R.string.error_msg_postfix));
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									return;
								} });
							alertDialog.show();
						}
					}
				}
			}});
	}

	/**
	 * This method is called when user clicks on send SMS button.
	 * It calls the SMSActivity class, it sends the SMSTypeIdentifier with "Invitation" string through the intent
	 *
	 * @param customernumber The customer number is sended through the intent.
	 * @param customername The customer name is sended through the intent.
	 *
	 * @see mobileclient.client.SMSActivity
	 */
	private void sendSMS(String customernumber, String customername) {
		// Explicit intent naming SMSActivity; the three values travel with it as extras under the
		// SMS-prefixed keys below.
		Intent SMS = new Intent(Invitation.this,SMSActivity.class);

		// The type identifier is always the fixed string "Invitation" on this path; the customer
		// values follow under their own keys.
		SMS.putExtra("SMSTypeIdentifier", "Invitation");
		SMS.putExtra("SMSCustomerNumber", customernumber);
		SMS.putExtra("SMSCustomerName", customername);
		startActivity(SMS);
	}

	/**
	 * This method is called when user clicks on send EMAIL button.
	 * It calls the EMAILActivity class, it sends the MAILTypeIdentifier with "Invitation" string through the intent
	 *
	 * @param customernumber The customer number is sended through the intent.
	 * @param customername The customer name is sended through the intent.
	 *
	 * @see mobileclient.client.EMAILActivity
	 */
	private void sendMail(String customernumber, String customername) {
		// Mirrors sendSMS but targets EMAILActivity and uses MAIL-prefixed keys, so the two
		// senders never share extra names.
		Intent EMAIL = new Intent(Invitation.this,EMAILActivity.class);

		EMAIL.putExtra("MAILTypeIdentifier", "Invitation");
		EMAIL.putExtra("MAILCustomerNumber", customernumber);
		EMAIL.putExtra("MAILCustomerName", customername);
		startActivity(EMAIL);
	}

}
