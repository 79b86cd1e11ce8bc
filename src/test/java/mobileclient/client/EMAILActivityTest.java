/*
 * Runs the email screen end to end under Robolectric, with a local SMTP server that receives
 * whatever Mail sends. Before each test the mail.smtp.host and mail.smtp.port system properties
 * are pointed at that server, and Mail reads them on every send. Tests open the screen the way the
 * app does, through the invitation or registration screen, pick contacts through AppTestSupport's
 * contacts provider, then press send. They then check the received messages, dialogs, toasts and
 * finishing activities. The registration test also follows the activation call and the phone state
 * changes that come after it.
 */
package mobileclient.client;

import static mobileclient.client.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mobileclient.userinterface.DisplayViewsHandler;

@RunWith(RobolectricTestRunner.class)
public class EMAILActivityTest {

	private GreenMail smtp;

	@Before
	public void startSmtpServer() {
		// dynamicPort asks for a free port instead of the fixed test port, so the actual port has
		// to be read back after start, as the next lines do.
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		// Registers this account on the server; the From address checked in the invitation test is
		// the same address.
		smtp.setUser("silent_mail@provider.example", "silent_mail@provider.example", "YOUR_MAIL_PASSWORD");
		// Mail reads these with System.getProperty at send time, so setting them before any
		// activity starts is enough; without them Mail falls back to its built-in host on port 25.
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
	}

	@After
	public void stopSmtpServer() {
		// System properties are global to the JVM, so they are cleared here to keep later tests
		// from sending to the port of a server that has been stopped.
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		smtp.stop();
	}

	private String text(EMAILActivity mail, int field) {
		return ((EditText) mail.findViewById(field)).getText().toString();
	}

	@Test
	public void invitationIsSentToThePickedContactsOverSmtp() throws Exception {
		// Going through InvitationTest's helper means the extras come from the intent Invitation
		// itself builds, not from one made by hand here.
		Invitation invitation = InvitationTest.openInvitation("12345", "Anna");
		invitation.findViewById(R.id.SendInvitationMAIL).performClick();
		EMAILActivity mail = (EMAILActivity) startNext(invitation);
		// An invitation starts with an empty address field and a prefilled subject, unlike a
		// registration, which prefills the service address.
		assertEquals("", text(mail, R.id.mailadress));
		assertEquals(mail.getString(R.string.email_invitation_text_subject), text(mail, R.id.mailsubject));

		mail.findViewById(R.id.contactbutton).performClick();
		// A contact with a single address is added straight away; the second contact has two
		// addresses, so the screen asks which one to use.
		pick(mail, addContact("Ben", new String[0], new String[] { "ben@example.org" }));
		mail.findViewById(R.id.contactbutton).performClick();
		pick(mail, addContact("Cleo", new String[0], new String[] { "cleo@home.example", "cleo@work.example" }));
		// Item 1 selects the second address; the picks are joined with ";" in the order they were
		// made.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("ben@example.org;cleo@work.example", text(mail, R.id.mailadress));

		mail.findViewById(R.id.mailsendemailbutton).performClick();
		MimeMessage[] received = smtp.getReceivedMessages();
		// The server keeps one copy per recipient, so one message addressed to both contacts
		// counts twice, and received[0] lists both TO addresses.
		assertEquals(2, received.length);
		MimeMessage message = received[0];
		assertEquals("ben@example.org", message.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("cleo@work.example", message.getRecipients(Message.RecipientType.TO)[1].toString());
		assertEquals("silent_mail@provider.example", message.getFrom()[0].toString());
		assertEquals(mail.getString(R.string.email_invitation_text_subject), message.getSubject());
		String body = message.getContent().toString();
		// The body puts the customer's name and number after their text parts, like the invitation
		// SMS that SMSActivity builds.
		assertTrue(body.contains(mail.getString(R.string.email_invitation_text_part2) + " Anna"));
		assertTrue(body.contains(mail.getString(R.string.email_invitation_text_part3) + " 12345"));
		assertEquals(mail.getString(R.string.EMAIL_send), ShadowToast.getTextOfLatestToast());
		// A successful send finishes the screen that opened the email screen as well as the email
		// screen itself.
		assertTrue(invitation.isFinishing());
		assertTrue(mail.isFinishing());
	}

	@Test
	public void registrationIsSentWithItsDataAndMayPlaceTheActivationCall() throws Exception {
		Register register = RegisterTest.openFilledForm();
		register.findViewById(R.id.registrationsendmail).performClick();
		EMAILActivity mail = (EMAILActivity) startNext(register);
		assertEquals("android_app@provider.example", text(mail, R.id.mailadress));

		mail.findViewById(R.id.mailsendemailbutton).performClick();
		// For a registration, send first asks about live activation, and the assertion below shows
		// nothing has been sent at that point.
		AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(mail.getString(R.string.live_activation), shadowOf(question).getTitle().toString());
		assertEquals(0, smtp.getReceivedMessages().length);
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the positive button posted before the inbox is
		// read.
		idle();

		MimeMessage message = smtp.getReceivedMessages()[0];
		assertEquals("android_app@provider.example", message.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals(mail.getString(R.string.email_registration_text_subject), message.getSubject());
		String body = message.getContent().toString();
		// The registration fields appear in the body as formatted lines, not one raw value per
		// line; each check prints the body if it fails.
		assertTrue(body, body.contains("Mr Dr Max Muster"));
		assertTrue(body, body.contains("Street: Hauptstrasse 1"));
		assertTrue(body, body.contains("10115, Berlin"));
		assertTrue(body, body.contains("Card number: 4111111111111111"));
		assertTrue(body, body.contains(RegisterTest.validity(2)));
		assertTrue(register.isFinishing());
		assertTrue(mail.isFinishing());

		// The activation call is started from the activity held in
		// DisplayViewsHandler.Customerclient, not from the email screen that has just finished.
		Activity client = DisplayViewsHandler.Customerclient;
		Intent call = shadowOf(client).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0800000000,,000000", call.getDataString());
		// This key is the same flag the outgoing-call receiver reads, as set up in
		// OutgoingCallRecieverTest.
		assertTrue(client.getSharedPreferences(EMAILActivity.PREFS_NAME, 0).getBoolean("callFromAmigaDialer", false));

		// When the activation call ends the dialer is relaunched, and a later call does not close it.
		TelephonyManager telephony = (TelephonyManager) client.getSystemService(Context.TELEPHONY_SERVICE);
		// Going off-hook and then idle ends the activation call, which finishes the client
		// activity.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(client.isFinishing());
		// The relaunched activity is the one the email screen started last, so it is built from
		// that intent.
		Activity relaunched = start(shadowOf(mail).getNextStartedActivity());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(relaunched.isFinishing());
	}

	@Test
	public void emptyFieldsAndBadAddressesShowDialogs() {
		// The intent is built by hand here because the empty-field checks need no contacts or
		// Invitation screen.
		Intent intent = new Intent(app(), EMAILActivity.class).putExtra("MAILTypeIdentifier", "Invitation")
				.putExtra("MAILCustomerNumber", "12345").putExtra("MAILCustomerName", "Anna");
		EMAILActivity mail = (EMAILActivity) start(intent);
		mail.findViewById(R.id.mailsendemailbutton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(mail.getString(R.string.invitation_fields_error_msg), shadowOf(dialog).getTitle().toString());
		// Subject and body are prefilled for an invitation, so only the address line is missing at
		// first.
		assertEquals(mail.getString(R.string.EMailAdressen), shadowOf(dialog).getMessage().toString());

		((EditText) mail.findViewById(R.id.mailadress)).setText("ben@example");
		// An address without a dot after the "@" gives the same address message as an empty field.
		mail.findViewById(R.id.mailsendemailbutton).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(mail.getString(R.string.EMailAdressen), shadowOf(dialog).getMessage().toString());

		for (int field : new int[] { R.id.mailadress, R.id.mailsubject, R.id.mailbody }) {
			((EditText) mail.findViewById(field)).setText("");
		}
		mail.findViewById(R.id.mailsendemailbutton).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// With all three fields empty the lines come in the order text, subject, addresses, and
		// the message has no trailing newline.
		assertEquals(mail.getString(R.string.EMail_Text) + "\n" + mail.getString(R.string.EMailBetreff) + "\n"
				+ mail.getString(R.string.EMailAdressen), shadowOf(dialog).getMessage().toString());
		assertEquals(0, smtp.getReceivedMessages().length);
		// Validation failures leave the screen open and send nothing.
		assertFalse(mail.isFinishing());
	}

	@Test
	public void everyAddressOfAListMustBeValid() {
		assertTrue(EMAILActivity.isEmailValid("android_app@provider.example"));
		assertTrue(EMAILActivity.isEmailValid("ben@example.org;cleo@work.example"));
		assertFalse(EMAILActivity.isEmailValid("ben@example.org;cleo"));
		// isEmailValid checks every ";"-separated part, so one bad entry anywhere rejects the
		// whole list.
		assertFalse(EMAILActivity.isEmailValid("ben@example;cleo@work.example"));
	}
}
