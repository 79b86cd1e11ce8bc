/*
 * Tests the dialer keypad of the launched client activity. The tests check that each key appends
 * its character and starts a MediaPlayer with its own tone, and that delete and long presses edit
 * the number. The number's text size shrinks once the number grows past eleven characters. A call
 * sends ACTION_CALL and sets shared preference flags, and when the call state later returns to
 * idle a telephony listener closes the dialer and relaunches it. Picking a contact fills in the
 * number or offers a choice between numbers.
 */
package mobileclient.events;

import static mobileclient.client.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import mobileclient.client.R;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

	/**
	 * KEYS and TONES are parallel: index i holds a key and the tone it plays, ordered 1 to 9, then
	 * 0, star and hash.
	 */
	private static final int[] KEYS = { R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4, R.id.Button5, R.id.Button6,
			R.id.Button7, R.id.Button8, R.id.Button9, R.id.Button0, R.id.ButtonStar, R.id.ButtonRaute };
	private static final int[] TONES = { R.raw.number1, R.raw.number2, R.raw.number3, R.raw.number4, R.raw.number5,
			R.raw.number6, R.raw.number7, R.raw.number8, R.raw.number9, R.raw.number0, R.raw.number10, R.raw.number11 };

	/**
	 * Maps each digit to its KEYS index: '0' goes to 9, and '1' to '9' go to c - '1', so '3'
	 * becomes 2, which is Button3. Any character other than a digit gives an index outside the
	 * array.
	 */
	private void type(Activity client, String digits) {
		for (char c : digits.toCharArray()) {
			client.findViewById(KEYS[c == '0' ? 9 : c - '1']).performClick();
		}
	}

	@Test
	public void keysAppendTheirCharacterAndPlayTheirTone() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of every MediaPlayer as it is created, so players.get(i) is the
		// player started by the i-th click.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Activity client = launch();
		TextView number = client.findViewById(R.id.Phonenumber);
		for (int i = 0; i < KEYS.length; i++) {
			client.findViewById(KEYS[i]).performClick();
			assertEquals(TONES[i], players.get(i).getSourceResId());
			assertEquals(ShadowMediaPlayer.State.STARTED, players.get(i).getState());
		}
		assertEquals("1234567890*#", number.getText().toString());

		client.findViewById(R.id.ButtonDelete).performClick();
		client.findViewById(R.id.ButtonDelete).performClick();
		client.findViewById(R.id.Button0).performLongClick();
		client.findViewById(R.id.ButtonStar).performLongClick();
		// The two deletes remove '#' and '*', leaving "1234567890". The long press on 0 then
		// appends '+', and the long press on star appends ','.
		assertEquals("1234567890+,", number.getText().toString());
		// The last player created carries the 0 tone.
		assertEquals(R.raw.number0, players.get(players.size() - 1).getSourceResId());
	}

	@Test
	public void textShrinksPastElevenCharactersAndGrowsBackOnDelete() {
		Activity client = launch();
		TextView number = client.findViewById(R.id.Phonenumber);
		// The expected sizes are in sp, and scaledDensity converts them to the pixels that
		// getTextSize returns. With 11 characters the size is 40 sp, then one sp less per extra
		// character: 12 gives 39 and 13 gives 38.
		float scale = client.getResources().getDisplayMetrics().scaledDensity;
		type(client, "12345678901");
		assertEquals(40 * scale, number.getTextSize(), 0.01);
		type(client, "2");
		assertEquals(39 * scale, number.getTextSize(), 0.01);
		type(client, "3");
		assertEquals(38 * scale, number.getTextSize(), 0.01);
		client.findViewById(R.id.ButtonDelete).performClick();
		assertEquals("123456789012", number.getText().toString());
		// Deleting back to 12 characters restores 39 sp, so the size follows the current length in
		// both directions.
		assertEquals(39 * scale, number.getTextSize(), 0.01);
	}

	@Test
	public void callStartsWithFlagsAndRelaunchesWhenTheCallEnds() {
		Activity client = launch();
		client.findViewById(R.id.ButtonCall).performClick();
		// With an empty number, pressing call starts no activity.
		assertNull(shadowOf(client).getNextStartedActivity());

		type(client, "0301234");
		client.findViewById(R.id.ButtonCall).performClick();
		Intent call = shadowOf(client).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0301234", call.getDataString());
		SharedPreferences prefs = client.getSharedPreferences(EventHandler.PREFS_NAME, 0);
		// The call sets this flag before the phone state changes.
		assertTrue(prefs.getBoolean("callFromAmigaDialer", false));
		// The listener's first callback only clears the outgoing call flag.
		assertFalse(prefs.getBoolean("outgoingcallaction", true));
		assertFalse(client.isFinishing());

		TelephonyManager telephony = (TelephonyManager) client.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// OFFHOOK followed by IDLE counts as a finished call: the dialer finishes, restarts itself
		// with its own intent and clears the flag.
		assertTrue(client.isFinishing());
		Intent relaunch = shadowOf(client).getNextStartedActivity();
		assertEquals(client.getIntent(), relaunch);
		assertFalse(prefs.getBoolean("callFromAmigaDialer", true));

		// The ended call's listener is gone: a later call does not close the relaunched dialer.
		Activity relaunched = start(relaunch);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(relaunched.isFinishing());
	}

	@Test
	public void callKeepsTheHashOfTheNumber() {
		Activity client = launch();
		client.findViewById(R.id.ButtonStar).performClick();
		type(client, "31");
		client.findViewById(R.id.ButtonRaute).performClick();
		type(client, "0301234");
		client.findViewById(R.id.ButtonCall).performClick();
		// Reading the scheme-specific part checks that '#' was kept as part of the number and did
		// not become a URI fragment separator, which would cut the number at '#'.
		assertEquals("*31#0301234", shadowOf(client).getNextStartedActivity().getData().getSchemeSpecificPart());
	}

	@Test
	public void contactPickPutsTheNumberOrOffersAChoice() {
		Activity client = launch();
		TextView number = client.findViewById(R.id.Phonenumber);
		client.findViewById(R.id.Contacts).performClick();
		// peek reads the pick request without taking it from the started-activity queue.
		Intent pickIntent = shadowOf(client).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pickIntent.getData());
		pick(client, addContact("Anna", new String[] { "0301111" }, new String[0]));
		// A contact with one number goes straight into the field without a dialog.
		assertEquals("0301111", number.getText().toString());

		client.findViewById(R.id.Contacts).performClick();
		pick(client, addContact("Ben", new String[] { "0302222", "0173333" }, new String[0]));
		AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(client.getString(R.string.choosenumber), shadowOf(choice).getTitle().toString());
		// With two numbers, a dialog titled with the choosenumber string appears, and item 1 puts
		// the second number in the field.
		shadowOf(choice).clickOnItem(1);
		assertEquals("0173333", number.getText().toString());
	}
}
