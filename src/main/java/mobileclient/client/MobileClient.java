/*
 * Acts as the app's main tab screen. It shows a full-screen splash image, sets up the display,
 * database and event objects, fills in a phone number picked from the device contacts, and opens
 * four other screens from the options menu. Splash timing depends on a private preferences flag
 * that is false before the first launch and set to true in each onCreate, so only later launches
 * keep the splash up for SPLASHTIME. Picked numbers reach the UI through the mPhoneNumber field of
 * the DisplayViewsHandler instance, which receives this activity in onCreate.
 */
package mobileclient.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import mobileclient.events.DatabaseAdapter;
import mobileclient.events.EventHandler;
import mobileclient.userinterface.DisplayViewsHandler;

/**
 * <h1>MobileClient</h1>
 * <p>
 * This is the main class of iCallAmiga.
 * Here the splash screen is shown when the app starts.
 * All data from sub activities which it starts are managed here.
 *
 */
public class MobileClient extends TabActivity {

	/**
	 * Splash delay in milliseconds: 3000 keeps the image up for three seconds on later launches.
	 */
	private final static long		SPLASHTIME			= 3000L;
	private final static int		STOPSPLASH			= 0;
	private ImageView				splash;
	/**
	 * PICK_REQUEST is used for getting phone contact data.
	 * 
	 * @see mobileclient.client.MobileClient#onActivityResult(int, int, Intent)
	 */
	private static final int		PICK_REQUEST		= 1337;
	
	 /**
     * ABOUT is for about ui.
     * 
     * @see mobileclient.client.MobileClient#onOptionsItemSelected(MenuItem)
     */
    private static final int 		ABOUT 				= 1;
    /**
     * REGISTER is for registration ui.
     * 
     * @see mobileclient.client.MobileClient#onOptionsItemSelected(MenuItem)
     */
    private static final int 		REGISTER 			= 2;
    /**
     * INVITATION is for invitation ui.
     * 
     * @see mobileclient.client.MobileClient#onOptionsItemSelected(MenuItem)
     */
    private static final int 		INVITATION			= 3;
    /**
     * PREFERENCES is for preferences ui.
     * 
     * @see mobileclient.client.MobileClient#onOptionsItemSelected(MenuItem)
     */
    private static final int 		PREFERENCES			= 0;
    
    /**
	 * Hides the splash screen.
	 * On the very first start it is hidden at once, on later starts after SPLASHTIME.
	 */
	private Handler splashHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPLASH:
				splash.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
        
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);
		splash = (ImageView) findViewById(R.id.Splashscreen);
		Message msg = new Message();
	    msg.what = STOPSPLASH;
	    // A missing key reads as false, so on the very first launch silent is false and the hide
	    // message is sent with zero delay. From then on it is true and the splash stays for
	    // SPLASHTIME.
	    SharedPreferences settings = getSharedPreferences("iCallAmigaSplashScreenActivate", Context.MODE_PRIVATE);
	    boolean silent = settings.getBoolean("activateSplashScreen", false);
	    if (silent) {
	    	splashHandler.sendMessageDelayed(msg, SPLASHTIME);
	    }
	    else {
	    	splashHandler.sendMessageDelayed(msg, 0);
	    }
	    SharedPreferences.Editor editor = settings.edit();
	    // The flag is written after the read above, so this launch still sees the previous value;
	    // commit writes synchronously, and each later onCreate finds true.
	    editor.putBoolean("activateSplashScreen", true);
	    editor.commit();
		// This activity is handed to DisplayViewsHandler before getInstance is called;
		// onActivityResult later writes into that instance's mPhoneNumber field.
		DisplayViewsHandler.setActivity(this);
		DisplayViewsHandler.getInstance();
		DatabaseAdapter.getInstance();
		new EventHandler();
	}

	//Gets the contact data from phone database
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		ContentResolver cr = getContentResolver();

		Log.d("Call finished", "I finished my call");
		
		switch (reqCode) {
		case (PICK_REQUEST) :
			// Only a successful pick is processed; a cancelled pick leaves the phone field
			// unchanged.
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				// managedQuery leaves this cursor's lifecycle to the activity, while the phones
				// cursor below is closed explicitly.
				Cursor c = managedQuery(contactData, null, null, null, null);
				if (c.moveToFirst()) {
					String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

					String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

					// HAS_PHONE_NUMBER is read as a string and parsed; a contact with no numbers
					// skips the phone query entirely.
					if (Integer.parseInt(hasPhone) > 0) {
						// Query the phone numbers of the picked contact
						Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
						// With two or more numbers the user picks one from a list; a single number
						// is written straight into the phone field.
						if (phones.getCount() > 1) {
							// The array is sized to the row count, so each row fills one slot in
							// cursor order; for three numbers, those are slots 0, 1 and 2.
							final CharSequence[] numbers = new CharSequence[phones.getCount()];
							int column = 0;
							if (phones.moveToFirst()) {
								while (phones.isAfterLast() == false) {
									String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									numbers[column++] = number;
									phones.moveToNext();
								}//while
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setTitle(getApplicationContext().getString(R.string.choosenumber));
								// The clicked item index maps directly to the number stored in
								// that array slot.
								builder.setItems(numbers, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int item) 
									{
										DisplayViewsHandler.getInstance().mPhoneNumber.setText(numbers[item]);
									}
								});
								AlertDialog alert = builder.create();
								alert.setOwnerActivity(this);
								alert.show();
							}//if
						}//if
						else {
							// A fresh cursor sits before the first row, so one moveToNext lands on
							// the only row.
							phones.moveToNext();
							Log.d("Call finished", phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
							DisplayViewsHandler.getInstance().mPhoneNumber.setText(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
						}// else
						phones.close();
					}//if
				}//if
			}//if
			break;
		}//switch
	}//onActivityResult

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids are Menu.FIRST plus each constant, giving PREFERENCES, ABOUT, REGISTER and
		// INVITATION the ids 1 through 4. All share order 1, so they appear in the order added.
		menu.add(0, Menu.FIRST + PREFERENCES, 1, R.string.preferences).setIcon(R.drawable.settings);
		menu.add(0, Menu.FIRST + ABOUT, 1, R.string.about).setIcon(R.drawable.aboutamiga);
		menu.add(0, Menu.FIRST + REGISTER, 1, R.string.registration).setIcon(R.drawable.join);
		menu.add(0, Menu.FIRST + INVITATION, 1, R.string.invitation).setIcon(R.drawable.invite);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		
		// Matches the ids set in onCreateOptionsMenu; each case opens one screen and returns true
		// to mark the item handled.
		switch (item.getItemId()) {
		case Menu.FIRST + ABOUT: 
			i = new Intent(MobileClient.this, About.class);
			startActivity(i);
			return true;
		case Menu.FIRST + REGISTER:
			i = new Intent(MobileClient.this, Register.class);
			startActivity(i);
			return true;
		case Menu.FIRST + INVITATION:
			i = new Intent(MobileClient.this, Invitation.class);
			startActivity(i);
			return true;
		case Menu.FIRST + PREFERENCES:
			i = new Intent(MobileClient.this, Preferences.class);
			startActivity(i);
			return true;
		}
		// Ids not matched above fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	
}
