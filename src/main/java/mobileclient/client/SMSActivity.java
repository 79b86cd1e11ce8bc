package mobileclient.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import mobileclient.userinterface.InvitationDisplayViewHandler;
import mobileclient.userinterface.RegistrationDisplayViewsHandler;

/**
*  This class shows the SMS screen and sends the invitation or registration SMS through SmsManager.
*/

public class SMSActivity extends Activity
{
	static final private int PICK_REQUEST = 1339;
	/**
	 * Service number that receives the registration SMS.
	 */
	static final private String REGISTRATION_NUMBER = "0800000001";
	/**
	 * Suffixes of the "SMSCustomer…" extras that Register.sendSMS puts, in the order they are sent.
	 */
	static final private String[] REGISTRATION_EXTRAS = { "Gender", "Title", "Name", "Surname", "Birthday", "Street",
			"Zip", "Region", "Mail", "RegisteringNumber", "PromoterNumber", "CreditCardType", "CardNumber", "Validity" };
	private Button smsContactButton;
	private Button btnSendSMS;
	private EditText txtPhoneNo;
	private EditText txtMessage;
	private Activity mActivity;
	private boolean registration=false;

	/**
	 * An invitation gets the invitation text with the customer's name and number.
	 * A registration is addressed to the service number and carries the registration data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sms);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mActivity = this;

		txtPhoneNo = (EditText) findViewById(R.id.smstxtPhoneNo);
		txtMessage = (EditText) findViewById(R.id.smsTxtMessage);
		smsContactButton = (Button) findViewById(R.id.smsContactbutton);
		btnSendSMS = (Button) findViewById(R.id.smsbtnSendSMS);

		Bundle extras = getIntent().getExtras();
		if(extras.getString("SMSTypeIdentifier").equals("Invitation")){
			registration=false;
			txtMessage.setText(getResources().getString(R.string.sms_invitation_text_part1)+"\n"
					+getResources().getString(R.string.sms_invitation_text_part2)+" "+extras.getString("SMSCustomerName")+"\n"
					+getResources().getString(R.string.sms_invitation_text_part3)+" "+extras.getString("SMSCustomerNumber")+"\n"
					+getResources().getString(R.string.sms_invitation_text_part4));
		}
		else{
			registration=true;
			txtPhoneNo.setText(REGISTRATION_NUMBER);
			String smsbody=getResources().getString(R.string.sms_registration_text_part1)+"\n";
			for (String extra : REGISTRATION_EXTRAS) {
				smsbody+=extras.getString("SMSCustomer"+extra)+"\n";
			}
			txtMessage.setText(smsbody+getResources().getString(R.string.sms_registration_text_part2));
		}

		smsContactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(i, PICK_REQUEST);
			}
		});

		btnSendSMS.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View view)
			{
				String phoneNo=txtPhoneNo.getText().toString().replaceAll(" ", "");
				String message=txtMessage.getText().toString();

				//conditions for the validation of the SMS
				if(phoneNo.length()>0 && message.length()>0)
				{
					sendSMS(phoneNo, message);
				}
				else{
					String missing="";
					if(phoneNo.length()==0){
						missing+=getApplicationContext().getString(R.string.SMS_Rufnummer)+"\n";
					}
					if(message.length()==0){
						missing+=getApplicationContext().getString(R.string.SMS_Text)+"\n";
					}
					final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
					alertDialog.setTitle(getApplicationContext().getString(R.string.invitation_fields_error_msg));
					alertDialog.setMessage(missing.trim());
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
					} });
					alertDialog.show();
				}
			}
		});
	}

	/**
	 * This method receives the numbers of the chosen contact and adds one to the number field.
	 * If more than one number is known for the chosen contact the user chooses the right one.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		if (reqCode == PICK_REQUEST && resultCode == Activity.RESULT_OK)
		{
			ContentResolver cr = getContentResolver();
			Cursor cur = cr.query(data.getData(), null, null, null, null);
			while (cur.moveToNext())
			{
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phoneCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
				final CharSequence[] numbers = new CharSequence[phoneCur.getCount()];
				int y=0;
				while (phoneCur.moveToNext())
				{
					numbers[y++] = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				phoneCur.close();
				if (numbers.length > 1)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getApplicationContext().getString(R.string.choosenumber));
					builder.setItems(numbers, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							addNumber(numbers[item]);
						}
					});
					AlertDialog alert = builder.create();
					alert.setOwnerActivity(this);
					alert.show();
				}
				else if (numbers.length == 1)
				{
					addNumber(numbers[0]);
				}
			}
			cur.close();
		}
	}

	/**
	 * Adds a number to the number field, separated from the ones before by ";".
	 */
	private void addNumber(CharSequence number) {
		if (txtPhoneNo.getText().length() != 0)
		{
			txtPhoneNo.setText(txtPhoneNo.getText()+";"+number);
		}
		else
		{
			txtPhoneNo.setText(number);
		}
	}

	/**
	 * Sends the text to each number, divided into parts when it is too long for one SMS,
	 * then closes the calling screen and this one.
	 */
	protected void sendSMS(String phoneNo, String message) {
		SmsManager sms = SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId());
		ArrayList<String> parts = sms.divideMessage(message);
		for (String number : phoneNo.split(";")) {
			if (parts.size() > 1) {
				sms.sendMultipartTextMessage(number, null, parts, null, null);
			}
			else {
				sms.sendTextMessage(number, null, message, null, null);
			}
		}
		Toast.makeText(mActivity, getResources().getString(R.string.SMS_send), Toast.LENGTH_LONG).show();
		if(registration){
			RegistrationDisplayViewsHandler.Customerclient.finish();
		}
		else{
			InvitationDisplayViewHandler.Customerclient.finish();
		}
		finish();
	}
}
