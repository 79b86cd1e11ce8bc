/*
 * Robolectric tests that drive the SMS screen from both activities that open it, and also start it
 * directly with missing input. Each test reads the screen's fields, presses its buttons and then
 * inspects what the shadowed SmsManager recorded, the toast, any dialog and whether the activities
 * finish. The invitation path fills the message from four string parts plus the customer's name
 * and number, and builds the recipient list from picked contacts. The registration path presets
 * the service number and the form data. Sending closes both the SMS screen and the screen that
 * opened it.
 */
package mobileclient.client;

import static mobileclient.client.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMSActivityTest {

	/**
	 * Reads the current text of the EditText with the given view id, so assertions see what the
	 * user would see.
	 */
	private String text(SMSActivity sms, int field) {
		return ((EditText) sms.findViewById(field)).getText().toString();
	}

	private ShadowSmsManager smsManager() {
		// Sent messages are read from the shadow of the manager for the default subscription id,
		// which records the last single-part and multipart sends.
		return shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId()));
	}

	@Test
	public void invitationIsSentToThePickedNumbers() {
		// The customer number "12345" and the name "Anna" given here are the values the message
		// assertions below look for.
		Invitation invitation = InvitationTest.openInvitation("12345", "Anna");
		invitation.findViewById(R.id.SendInvitationSMS).performClick();
		SMSActivity sms = (SMSActivity) startNext(invitation);
		assertEquals("", text(sms, R.id.smstxtPhoneNo));
		String message = text(sms, R.id.smsTxtMessage);
		assertTrue(message.startsWith(sms.getString(R.string.sms_invitation_text_part1)));
		assertTrue(message.contains(sms.getString(R.string.sms_invitation_text_part2) + " Anna"));
		assertTrue(message.contains(sms.getString(R.string.sms_invitation_text_part3) + " 12345"));
		assertTrue(message.endsWith(sms.getString(R.string.sms_invitation_text_part4)));

		sms.findViewById(R.id.smsContactbutton).performClick();
		pick(sms, addContact("Ben", new String[] { "0301111" }, new String[0]));
		sms.findViewById(R.id.smsContactbutton).performClick();
		pick(sms, addContact("Cleo", new String[] { "0302222", "0173333" }, new String[0]));
		// Cleo has two numbers, so picking her opens a choice dialog, and item 1 selects the
		// second number, "0173333".
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		// Picked numbers are appended in pick order and separated by ';', starting from an empty
		// field.
		assertEquals("0301111;0173333", text(sms, R.id.smstxtPhoneNo));

		sms.findViewById(R.id.smsbtnSendSMS).performClick();
		// Only the most recent single-part send is recorded, so with two recipients the assertion
		// sees the one sent to the last number in the list.
		ShadowSmsManager.TextSmsParams sent = smsManager().getLastSentTextMessageParams();
		assertEquals("0173333", sent.getDestinationAddress());
		assertEquals(message, sent.getText());
		assertEquals(sms.getString(R.string.SMS_send), ShadowToast.getTextOfLatestToast());
		// A successful send finishes the SMS screen and also the invitation screen that started
		// it.
		assertTrue(invitation.isFinishing());
		assertTrue(sms.isFinishing());
	}

	@Test
	public void registrationGoesToTheServiceNumberWithTheData() {
		Register register = RegisterTest.openFilledForm();
		register.findViewById(R.id.registrationsendsms).performClick();
		SMSActivity sms = (SMSActivity) startNext(register);
		// The registration path fills in the service number itself, while the invitation path
		// leaves the field empty.
		assertEquals("0800000001", text(sms, R.id.smstxtPhoneNo));
		String message = text(sms, R.id.smsTxtMessage);
		assertTrue(message.startsWith(sms.getString(R.string.sms_registration_text_part1)));
		// The message is passed as the assertion text so that a failure prints the whole body. The
		// form values appear one per line.
		assertTrue(message, message.contains("\nMr\nDr\nMax\nMuster\n01.01.1980\n"));
		assertTrue(message, message.contains("\nVisa\n4111111111111111\n" + RegisterTest.validity(2) + "\n"));

		// A note added by hand makes the text too long for one SMS, so it goes out in parts.
		message += "\n" + "Please call me back in the evening. ".repeat(5);
		((EditText) sms.findViewById(R.id.smsTxtMessage)).setText(message);
		sms.findViewById(R.id.smsbtnSendSMS).performClick();
		ShadowSmsManager.TextMultipartParams sent = smsManager().getLastSentMultipartTextMessageParams();
		assertEquals("0800000001", sent.getDestinationAddress());
		assertTrue(sent.getParts().size() > 1);
		// Joining the parts with no separator gives back the exact text, so splitting the message
		// neither drops nor adds characters.
		assertEquals(message, String.join("", sent.getParts()));
		assertTrue(register.isFinishing());
		assertTrue(sms.isFinishing());
	}

	@Test
	public void emptyFieldsShowADialogNamingThem() {
		// The intent carries the invitation extras but no phone number, so only the recipient
		// field is empty at first.
		Intent intent = new Intent(app(), SMSActivity.class).putExtra("SMSTypeIdentifier", "Invitation")
				.putExtra("SMSCustomerNumber", "12345").putExtra("SMSCustomerName", "Anna");
		SMSActivity sms = (SMSActivity) start(intent);
		sms.findViewById(R.id.smsbtnSendSMS).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(sms.getString(R.string.invitation_fields_error_msg), shadowOf(dialog).getTitle().toString());
		// Only the missing phone number is named in the dialog, because the message text was
		// filled from the extras.
		assertEquals(sms.getString(R.string.SMS_Rufnummer), shadowOf(dialog).getMessage().toString());

		((EditText) sms.findViewById(R.id.smsTxtMessage)).setText("");
		sms.findViewById(R.id.smsbtnSendSMS).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// With the text cleared as well, both field names are listed, separated by a newline,
		// recipient first.
		assertEquals(sms.getString(R.string.SMS_Rufnummer) + "\n" + sms.getString(R.string.SMS_Text),
				shadowOf(dialog).getMessage().toString());
		// A null here means no SMS was sent, and the screen stays open for correction.
		assertNull(smsManager().getLastSentTextMessageParams());
		assertFalse(sms.isFinishing());
	}
}
