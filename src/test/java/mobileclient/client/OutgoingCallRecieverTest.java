/*
 * Checks how the outgoing-call receiver rewrites a dialed number depending on two preference
 * flags, callFromAmigaDialer and silentMode. Each dial sends the ordered broadcast Android sends,
 * with the number as the initial result data. It returns whatever result data reaches the final
 * receiver.
 */
package mobileclient.client;

import static mobileclient.client.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallRecieverTest {

	/** Sends the ordered broadcast Android sends for an outgoing call and returns its final result data. */
	private String dial(String number) {
		Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		// This value remains only if the final receiver never runs.
		String[] result = { "not delivered" };
		app().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent received) {
				// The final receiver runs after the app's receivers, so getResultData is the
				// number they left, or null if they cancelled the call.
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		idle();
		return result[0];
	}

	/**
	 * commit is synchronous, so the receiver sees the new flags on the next dial.
	 */
	private void setFlags(boolean fromDialer, boolean silent) {
		app().getSharedPreferences(OutgoingCallReciever.PREFS_NAME, 0).edit()
				.putBoolean("callFromAmigaDialer", fromDialer).putBoolean("silentMode", silent).commit();
	}

	@Test
	public void registeredReceiverRewritesCallsFromTheDialer() {
		setFlags(true, false);
		// With the dialer flag set, "+49" numbers are rewritten with the "00" form and a prefix,
		// "+43" numbers only get "00", and with the flag cleared the number passes through
		// unchanged.
		assertEquals("0120000,004912345", dial("+4912345"));
		assertEquals("004312345", dial("+4312345"));
		setFlags(false, false);
		assertEquals("+4912345", dial("+4912345"));
	}

	@Test
	public void dialerFlagBranches() {
		setFlags(true, false);
		assertEquals("0120000,0049123", dial("0049123"));
		assertEquals("0043123", dial("0043123"));
		// A number that already carries the prefix is not prefixed again, and short or national
		// numbers pass through untouched.
		assertEquals("0120000,0049123", dial("0120000,0049123"));
		assertEquals("12", dial("12"));
		assertEquals("0301234", dial("0301234"));
		assertEquals("+43", dial("+43"));
		// The dialer flag only rewrites the number; it starts no new call.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void silentModeCancelsAndCallsAgainWithThePrefix() {
		setFlags(false, true);
		// Silent mode cancels the call by clearing the result data and places a new ACTION_CALL
		// with the prefixed number instead.
		assertNull(dial("+4912345"));
		Intent call = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("0120000,004912345", call.getData().getSchemeSpecificPart());
		// The new call is started from the application context, not from an activity, which is why
		// the new-task flag has to be set.
		assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		assertNull(dial("0049123"));
		assertEquals("0120000,0049123", shadowOf(app()).getNextStartedActivity().getData().getSchemeSpecificPart());

		// Numbers that silent mode does not handle pass through with their rewrite, and no second
		// call is started.
		assertEquals("004312345", dial("+4312345"));
		assertEquals("0120000,0049123", dial("0120000,0049123"));
		assertEquals("12", dial("12"));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
