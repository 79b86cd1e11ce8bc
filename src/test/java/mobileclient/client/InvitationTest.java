/*
 * Tests the invitation screen opened from MobileClient's options menu. With both fields filled,
 * its SMS and email buttons start SMSActivity and EMAILActivity, passing the type, number and name
 * as extras. With a field empty, each button shows an error dialog naming what is missing and
 * starts nothing.
 */
package mobileclient.client;

import static mobileclient.client.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

	/** Opens Invitation from MobileClient's menu and fills in the customer's number and name. */
	static Invitation openInvitation(String number, String name) {
		Activity client = launch();
		// The menu IDs are Menu.FIRST plus the item's position; position 3 is the invitation
		// entry, after preferences, about and registration.
		client.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 3));
		Invitation invitation = (Invitation) startNext(client);
		((EditText) invitation.findViewById(R.id.CustomerNumber)).setText(number);
		((EditText) invitation.findViewById(R.id.CustomerName)).setText(name);
		return invitation;
	}

	/**
	 * Clicks a button, checks that the error dialog appeared and that no screen was started, then
	 * returns the dialog's message.
	 */
	private String dialogAfterClick(Activity activity, int button) {
		activity.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.invitation_fields_error_msg), shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void filledFieldsOpenTheSmsAndEmailScreens() {
		Invitation invitation = openInvitation("12345", "Anna");
		invitation.findViewById(R.id.SendInvitationSMS).performClick();
		// The SMS screen gets its extras under "SMS…" keys and the email screen under "MAIL…"
		// keys, with the same values.
		Intent sms = shadowOf(invitation).getNextStartedActivity();
		assertEquals(SMSActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("Invitation", sms.getStringExtra("SMSTypeIdentifier"));
		assertEquals("12345", sms.getStringExtra("SMSCustomerNumber"));
		assertEquals("Anna", sms.getStringExtra("SMSCustomerName"));

		invitation.findViewById(R.id.SendInvitationMAIL).performClick();
		Intent mail = shadowOf(invitation).getNextStartedActivity();
		assertEquals(EMAILActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("Invitation", mail.getStringExtra("MAILTypeIdentifier"));
		assertEquals("12345", mail.getStringExtra("MAILCustomerNumber"));
		assertEquals("Anna", mail.getStringExtra("MAILCustomerName"));
	}

	@Test
	public void emptyFieldsShowADialogNamingThem() {
		Invitation invitation = openInvitation("", "");
		// These are compared as literal text, so they rely on the default string resources.
		String number = "Customer number is missing.";
		String name = "Customer name is missing.";
		// The number line always comes before the name line, and both buttons produce the same
		// message.
		assertEquals(number + "\n" + name, dialogAfterClick(invitation, R.id.SendInvitationSMS));
		assertEquals(number + "\n" + name, dialogAfterClick(invitation, R.id.SendInvitationMAIL));
		((EditText) invitation.findViewById(R.id.CustomerName)).setText("Anna");
		// With only the name filled, just the number line is left, with no trailing newline.
		assertEquals(number, dialogAfterClick(invitation, R.id.SendInvitationSMS));
		assertEquals(number, dialogAfterClick(invitation, R.id.SendInvitationMAIL));
		((EditText) invitation.findViewById(R.id.CustomerName)).setText("");
		((EditText) invitation.findViewById(R.id.CustomerNumber)).setText("12345");
		assertEquals(name, dialogAfterClick(invitation, R.id.SendInvitationSMS));
		assertEquals(name, dialogAfterClick(invitation, R.id.SendInvitationMAIL));
	}
}
