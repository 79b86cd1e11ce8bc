package mobileclient.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

/**
 * <h1>OutgoingCallReciever</h1>
 * Our outgoing broadcast reciever extends the Android default broadcast reciver
 * and is invoked when an outgoing call is placed.
 * It only rewrites the number when calling from the Amiga dialer or silent mode is enabled.
 * 
 * The receiver needs an intent filter for "android.intent.action.NEW_OUTGOING_CALL"
 * and the permission "android.permission.PROCESS_OUTGOING_CALLS" in AndroidManifest.xml.
 */
public class OutgoingCallReciever extends BroadcastReceiver {

	private static final String 		OUTGOING_CALL_ACTION 	= "android.intent.action.NEW_OUTGOING_CALL";
	private static final String 		AMIGA_PREFIX			= "0120000,";
	private static final String 		INTENT_PHONE_NUMBER 	= "android.intent.extra.PHONE_NUMBER";
	public static final String 			PREFS_NAME 			= "MyICallAmigaPrefsFile";
	
	/**
	 * The dialer flag is checked first. Silent mode only applies when callFromAmigaDialer is
	 * false.
	 */
	@Override
	public void onReceive(Context context, Intent intent) 
	{
        if (intent.getAction().equals(OUTGOING_CALL_ACTION))
		{
			String phoneNumber = intent.getExtras().getString(INTENT_PHONE_NUMBER);
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			boolean silentMode = settings.getBoolean("silentMode", false);
			boolean callFromOwnDialer = settings.getBoolean("callFromAmigaDialer", false);
			
			if (callFromOwnDialer) {
				// Numbers that are null or shorter than 3 characters pass through unchanged.
				if (phoneNumber != null && phoneNumber.length() > 2) {
						if (phoneNumber.substring(0,1).equals("+")) {
							// A leading "+" is turned into "00", e.g. "+4912345" becomes
							// "004912345".
							String internationalNumber = "00"+phoneNumber.substring(1, phoneNumber.length());
							if (internationalNumber.length() > 4) {
								// If the two digits after "00" are "43", the number passes
								// unchanged. Otherwise it gets AMIGA_PREFIX, e.g. "0049123"
								// becomes "0120000,0049123".
								if (internationalNumber.substring(2,4).equals("43")) {
									setResultData(internationalNumber);
								} else {
										setResultData(AMIGA_PREFIX+internationalNumber);
								}
							}
						} else {
							if (phoneNumber.substring(0,2).equals("00")) {
								if (phoneNumber.length() > 4) {
									if (phoneNumber.substring(2,4).equals("43")) {
										setResultData(phoneNumber);
									} else {
										setResultData(AMIGA_PREFIX+phoneNumber);
									}
								}
							} else {
								// A number starting with neither "+" nor "00" and longer than the
								// prefix is set only when it already carries AMIGA_PREFIX.
								// Otherwise the broadcast's result data is left as it was.
								if (phoneNumber.length() > AMIGA_PREFIX.length()) {
									if (phoneNumber.substring(0, AMIGA_PREFIX.length()).equals(AMIGA_PREFIX)) {
										setResultData(phoneNumber);
									}
								} else {
									//Just setting original data as we know the phone number is not longer than AMIGA_PREFIX
									setResultData(phoneNumber);
								}
							}
						}
				} else {
					//Just setting original data as phoneNumber is null or at most 2 characters long
					setResultData(phoneNumber);
				}
			} else {
				//SILENT MODE
				if (silentMode) {
					Log.d("Broadcastreciever","############################################################");
					if (phoneNumber != null && phoneNumber.length() > 2) {
						if (phoneNumber.substring(0,1).equals("+")) {
							String internationalNumber = "00"+phoneNumber.substring(1, phoneNumber.length());
							if (internationalNumber.length() > 4) {
								if (internationalNumber.substring(2,4).equals("43")) {
									setResultData(internationalNumber);
								} else {
										// A null result cancels the original call, and a new
										// ACTION_CALL is placed with the prefix.
										// FLAG_ACTIVITY_NEW_TASK is required because a receiver
										// context is not an activity. The new number starts with
										// AMIGA_PREFIX, so when it comes back here the prefix
										// check leaves it unchanged rather than re-dialing.
										setResultData(null);
										Uri number = Uri.fromParts("tel", AMIGA_PREFIX+internationalNumber, null);
								    	Intent intentCallPhone = new Intent(Intent.ACTION_CALL, number);
								    	intentCallPhone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								    	context.startActivity(intentCallPhone);
								}
							}
						} else {
							if (phoneNumber.substring(0,2).equals("00")) {
								Log.d("Broadcastreciever","Number starts with 00");
								if (phoneNumber.length() > 4) {
									if (phoneNumber.substring(2,4).equals("43")) {
										setResultData(phoneNumber);
									} else {
										Log.d("Broadcastreciever","preset prefix = "+AMIGA_PREFIX+phoneNumber);
										setResultData(null);
										Uri number = Uri.fromParts("tel", AMIGA_PREFIX+phoneNumber, null);
								    	Intent intentCallPhone = new Intent(Intent.ACTION_CALL, number);
								    	intentCallPhone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								    	context.startActivity(intentCallPhone);
									}
								}
							} else {
								if (phoneNumber.length() > AMIGA_PREFIX.length()) {
									if (phoneNumber.substring(0, AMIGA_PREFIX.length()).equals(AMIGA_PREFIX)) {
										setResultData(phoneNumber);
									}
								} else {
									//Just setting original data as we know the phone number is not longer than AMIGA_PREFIX
									setResultData(phoneNumber);
								}
							}
						}
					} else {
						//Just setting original data as phoneNumber is null or at most 2 characters long
						setResultData(phoneNumber);
					}
				}
			}
		}
	}
}
