/*
 * Tests MobileClient, the launcher screen. It checks the splash screen, which is hidden at once on
 * the first launch and after a delay on later launches. It also checks that DisplayViewsHandler is
 * wired to the launched screen's views, that each options menu item opens its screen, and the
 * About and Preferences screens.
 */
package mobileclient.client;

import static mobileclient.client.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import mobileclient.userinterface.DisplayViewsHandler;

@RunWith(RobolectricTestRunner.class)
public class MobileClientTest {

	@Test
	public void startHidesSplashAtOnceFirstTimeAndAfterThreeSecondsLater() {
		// The first launch hides the splash at once and stores activateSplashScreen as true, which
		// makes the next launch show it.
		MobileClient first = launch();
		assertEquals(View.GONE, first.findViewById(R.id.Splashscreen).getVisibility());
		assertTrue(app().getSharedPreferences("iCallAmigaSplashScreenActivate", 0).getBoolean("activateSplashScreen", false));
		DisplayViewsHandler handler = DisplayViewsHandler.getInstance();
		// The DisplayViewsHandler singleton holds references to the views of the most recently
		// launched screen.
		assertSame(first.findViewById(R.id.Phonenumber), handler.mPhoneNumber);
		assertEquals(2, handler.mTabWidget.getChildCount());
		assertTrue(handler.mButtonNumber5.hasOnClickListeners());

		MobileClient second = launch();
		View splash = second.findViewById(R.id.Splashscreen);
		assertEquals(View.VISIBLE, splash.getVisibility());
		// The splash is still visible at 2900 ms; after another 100 ms, 3000 ms in total, it is
		// gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, splash.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		Activity client = launch();
		RoboMenu menu = new RoboMenu(client);
		// RoboMenu lets the menu be built without a real action bar, so the items can be checked
		// in order.
		client.onCreateOptionsMenu(menu);
		// The two arrays are parallel: item i must carry titles[i] and open screens[i].
		Class<?>[] screens = { Preferences.class, About.class, Register.class, Invitation.class };
		int[] titles = { R.string.preferences, R.string.about, R.string.registration, R.string.invitation };
		assertEquals(screens.length, menu.size());
		for (int i = 0; i < screens.length; i++) {
			MenuItem item = menu.getItem(i);
			assertEquals(client.getString(titles[i]), item.getTitle().toString());
			assertNotNull(item.getIcon());
			// Returning true shows the screen handled the item and did not hand it back to the
			// framework.
			assertTrue(client.onOptionsItemSelected(item));
			Intent started = shadowOf(client).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsTheAboutText() {
		Activity client = launch();
		shadowOf(client).clickMenuItem(Menu.FIRST + 1);
		About about = (About) startNext(client);
		// The About screen's content view is a single TextView, so it can be cast directly.
		TextView text = (TextView) shadowOf(about).getContentView();
		assertEquals(about.getString(R.string.aboutText), text.getText().toString());
	}

	@Test
	public void preferencesShowAndToggleSilentMode() {
		// commit writes synchronously, so the screen sees silentMode as true when it loads.
		app().getSharedPreferences(Preferences.PREFS_NAME, 0).edit().putBoolean("silentMode", true).commit();
		Activity client = launch();
		shadowOf(client).clickMenuItem(Menu.FIRST);
		Preferences preferences = (Preferences) startNext(client);
		CheckBox box = preferences.findViewById(R.id.checkbox);
		assertTrue(box.isChecked());
		// Each click writes the new checkbox state to the preferences straight away, with no save
		// step.
		box.performClick();
		assertFalse(app().getSharedPreferences(Preferences.PREFS_NAME, 0).getBoolean("silentMode", true));
		box.performClick();
		assertTrue(app().getSharedPreferences(Preferences.PREFS_NAME, 0).getBoolean("silentMode", false));
	}
}
