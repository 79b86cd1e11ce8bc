package mobileclient.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import mobileclient.stubs.ContactsProvider;

/**
 * Starts the app's screens as Android does: MobileClient from the manifest's launcher entry, the
 * others from the intents the app itself starts.
 */
public class AppTestSupport {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches MobileClient through the launcher intent, with key tones and contacts set up. */
	public static MobileClient launch() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return (MobileClient) start(launcher);
	}

	/** Starts the activity an intent names, as the system would. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that the given one started last. */
	public static Activity startNext(Activity from) {
		return start(shadowOf(from).getNextStartedActivity());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a contact with its numbers and addresses to the contacts stand-in. */
	public static Uri addContact(String name, String[] numbers, String[] mails) {
		ContentValues contact = new ContentValues();
		contact.put(Contacts.DISPLAY_NAME, name);
		Uri uri = app().getContentResolver().insert(Contacts.CONTENT_URI, contact);
		String id = uri.getLastPathSegment();
		for (String number : numbers) {
			ContentValues row = new ContentValues();
			row.put(Phone.CONTACT_ID, id);
			row.put(Phone.NUMBER, number);
			app().getContentResolver().insert(Phone.CONTENT_URI, row);
		}
		for (String mail : mails) {
			ContentValues row = new ContentValues();
			row.put(Email.CONTACT_ID, id);
			row.put(Email.DATA, mail);
			app().getContentResolver().insert(Email.CONTENT_URI, row);
		}
		return uri;
	}

	/** Answers the contact pick that the activity started last with the given contact. */
	public static void pick(Activity activity, Uri contact) {
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		idle();
	}
}
