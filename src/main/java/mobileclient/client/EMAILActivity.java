/*
 * Composes an email as either an invitation or a registration, depending on the MAILTypeIdentifier
 * extra, and fills in the subject and body from string resources and intent extras. The user can
 * add recipients from the contact picker through onActivityResult. The send button checks the
 * fields and calls sendEmail; in registration mode a dialog first sets the call flag. On success
 * sendEmail closes screens held in static Customerclient fields and, when call is true, writes
 * flags to the PREFS_NAME preferences, starts a phone call and registers ListenToPhoneState, which
 * reads and clears those flags as the call state changes.
 */
package mobileclient.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobileclient.userinterface.DisplayViewsHandler;
import mobileclient.userinterface.InvitationDisplayViewHandler;
import mobileclient.userinterface.RegistrationDisplayViewsHandler;

/**
*  This class calls the email activity and creates an intent for sending an email with an external creation 
*  of the email content.
*/

public class EMAILActivity extends Activity
{
	  /**
	   * Request code for the contact picker; onActivityResult acts only on this code and ignores
	   * any other.
	   */
	  static final private int PICK_REQUEST = 1338;
	  private Button emailContactButton;
      private Button btnSendEmail;
      private EditText txtmailadress;
      private EditText txtmailsubject;
      private EditText txtmailbody;
      private Activity mActivity;
      /**
       * True when the screen was opened for registration; it decides whether the send button shows
       * the activation-call dialog and which screen sendEmail finishes.
       */
      private boolean registration=false;
      /**
       * Private preferences file shared with ListenToPhoneState through the flags
       * callFromAmigaDialer and outgoingcallaction.
       */
      public static final String PREFS_NAME = "MyICallAmigaPrefsFile";
      /**
       * Set by the registration dialog's Yes or No button just before sendEmail; only a successful
       * send with this true starts the call.
       */
      private boolean call=false;

	  /**
	   * Resolved once when the class loads; it stays null if the reflective lookup throws, and the
	   * throwable is only logged.
	   */
	  private static Uri CONTENT_URI = null;
	  static {
	    // Build.VERSION.SDK is the API level as a string, so "8" parses to 8 and takes the
	    // reflection branch.
	    if (new Integer(Build.VERSION.SDK).intValue() >= 5) {
	      try {
		    Class clazz = Class.forName("android.provider.ContactsContract$Contacts");
		    // CONTENT_URI is a static field, so the object argument to Field.get is ignored.
		    CONTENT_URI = (Uri) clazz.getField("CONTENT_URI").get(clazz);
		  } catch (Throwable t) {
		    Log.e("PickDemo", "Exception when determining CONTENT_URI", t);
	      }
	    } else {
	      CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        }
	  }
      
      /**
   	   * If the user is not registered the email text will include the registration data.
   	   * If he is already registered the email text will just inlude the invitation invitation text. 
   	   */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.mail);
	    
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
	    // Kept so the anonymous listeners below can use this activity as dialog and toast context.
	    mActivity = this;
	    
	    btnSendEmail = (Button) findViewById(R.id.mailsendemailbutton);	   	    
	    txtmailadress = (EditText) findViewById(R.id.mailadress);
	    txtmailsubject = (EditText) findViewById(R.id.mailsubject);
	    txtmailbody = (EditText) findViewById(R.id.mailbody);
	    emailContactButton = (Button) findViewById(R.id.contactbutton);
		 
	    // The launching intent must carry extras with MAILTypeIdentifier; any value other than
	    // "Invitation" is handled as a registration.
	    Bundle extras = getIntent().getExtras();
	    if(extras.getString("MAILTypeIdentifier").equals("Invitation")){
	    	registration=false;
	    	txtmailsubject.setText((getResources().getString(R.string.email_invitation_text_subject)));
	    	
	    	// Three resource texts separated by blank lines, with the customer name after part two
	    	// and the customer number after part three; the address stays empty for the user.
	    	String mailbody=(String.valueOf(getResources().getString(R.string.email_invitation_text_part1))+"\n\n"
		    		+String.valueOf(getResources().getString(R.string.email_invitation_text_part2)+" "+extras.getString("MAILCustomerName"))+"\n\n"
			    	+String.valueOf(getResources().getString(R.string.email_invitation_text_part3)+" "+extras.getString("MAILCustomerNumber")));

	    	txtmailbody.setText(mailbody);
	    }
	    else{
	    	registration=true;
	    	// The registration mail gets a fixed recipient before the body is built.
	    	txtmailadress.setText("android_app@provider.example");
	    	txtmailsubject.setText((getResources().getString(R.string.email_registration_text_subject)));
		    
	    	// Lists each registration extra as "label: value". An extra that is absent appears as
	    	// the text "null", because string concatenation turns a null String into "null". Some
	    	// labels are cut with substring(0, length-1), so a 6-character label keeps its first 5
	    	// characters before ": " is added.
	    	String mailbody=(String.valueOf(getResources().getString(R.string.email_registration_text_part1))+"\n\n"
	    		    +String.valueOf(extras.getString("MAILCustomerGender")+" "+extras.getString("MAILCustomerTitle")+" "+extras.getString("MAILCustomerName")+" "+extras.getString("MAILCustomerSurname"))+"\n"
		    	    +String.valueOf(getResources().getString(R.string.bday)+": "+extras.getString("MAILCustomerBirthday"))+"\n\n"
		    	    +String.valueOf(getResources().getString(R.string.street_sec).substring(0,getResources().getString(R.string.street).length()-1)+": "+extras.getString("MAILCustomerStreet"))+"\n"
		    	    +String.valueOf(extras.getString("MAILCustomerZip")+", "+extras.getString("MAILCustomerRegion"))+"\n\n"
		    	    +String.valueOf(getResources().getString(R.string.mail).substring(0,getResources().getString(R.string.mail).length()-1)+": "+extras.getString("MAILCustomerMail"))+"\n"
		    	    +String.valueOf(getResources().getString(R.string.activationnumber_title)+": "+extras.getString("MAILCustomerRegisteringNumber"))+"\n"
		    	    +String.valueOf(getResources().getString(R.string.advertised)+":"+extras.getString("MAILCustomerPromoterNumber"))+"\n\n"
		    	    +String.valueOf(getResources().getString(R.string.paying_title)+": "+extras.getString("MAILCustomerCreditCardType"))+"\n"
		    	    +String.valueOf(getResources().getString(R.string.creditcardnumber).substring(0,getResources().getString(R.string.creditcardnumber).length()-1)+": "+extras.getString("MAILCustomerCardNumber"))+"\n"
		    	    +String.valueOf(getResources().getString(R.string.val)+": "+extras.getString("MAILCustomerValidity"))+"\n\n"
		    	    +String.valueOf(getResources().getString(R.string.email_invitation_text_part2)));

	    	txtmailbody.setText(mailbody);
	    }    
	    
	    // Opens the contact picker on CONTENT_URI; the picked contact comes back in
	    // onActivityResult under PICK_REQUEST.
	    emailContactButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	          // Create and start the Intent
	          Intent i = new Intent(Intent.ACTION_PICK, CONTENT_URI);
	          startActivityForResult(i, PICK_REQUEST);
	        }
        });
	    
	    btnSendEmail.setOnClickListener (new Button.OnClickListener()
        { 
         public void onClick(View view)
         {   
                        
            String adress=txtmailadress.getText().toString().replaceAll(" ", "");
            Log.d("sssssssssssssssssssssss",adress);
            String subject=txtmailsubject.getText().toString();
            String body=txtmailbody.getText().toString();
            
            //conditions for the validation of the email message
            if(txtmailadress.length()>0 && txtmailsubject.length()>0 && txtmailbody.length()>0)
            {
            	// In registration mode the dialog cannot be cancelled, and both buttons send; they
            	// differ only in the call flag that sendEmail reads.
            	if(isEmailValid(adress)){
            		if(registration){
	            		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	            		builder.setTitle(getResources()
	            		.getString(R.string.live_activation));
	            		builder.setMessage( getResources().getString(R.string.live_activation_text) )
	            		.setCancelable(false)
	            		.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
	            		
	            			public void onClick(DialogInterface dlg, int id)
	            			{
	            				call=true;
	            				sendEmail(adress, subject, body);
	            			}
	            		})
	            		.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
	            			public void onClick(DialogInterface dlg, int id)
	            			{
	            				call=false;
	            				sendEmail(adress, subject, body);
	            			}
	            		});
	            		AlertDialog alert = builder.create();
	            		alert.show();
            		}
            		else{
            			//sending message
            			sendEmail(adress, subject, body);
            			// The invitation path finishes this screen right after sendEmail returns,
            			// whether or not the mail went out.
            			finish();
            		}
            	}
            	else{
            		//invalid address
                    final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                    
                    // Shown when at least one ';'-separated address fails the pattern; the OK
                    // listener is empty, so the button only closes the dialog.
                    alertDialog.setTitle(getApplicationContext().getString(R.string.invitation_fields_error_msg));	
                    alertDialog.setMessage(getApplicationContext().getString(R.string.EMailAdressen));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                    } });
                    alertDialog.show();
            		
            	}	
            }
            else{
            	// When all three fields are empty, one dialog names them all. Otherwise one dialog
            	// is shown for each empty field, so two empty fields give two stacked dialogs.
            	if(txtmailadress.length()==0 && txtmailsubject.length()==0 && txtmailbody.length()==0){
                	
                    final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                	
                    alertDialog.setTitle(getApplicationContext().getString(R.string.invitation_fields_error_msg));
                    alertDialog.setMessage(getApplicationContext().getString(R.string.EMail_Text)+"\n"+getApplicationContext().getString(R.string.EMailBetreff)+"\n"+getApplicationContext().getString(R.string.EMailAdressen));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                    } });
                    alertDialog.show();
            	}
            	else{
                	if(txtmailadress.length()==0)
            		{
                        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                        alertDialog.setTitle(getApplicationContext().getString(R.string.invitation_fields_error_msg));
                        alertDialog.setMessage(getApplicationContext().getString(R.string.EMailAdressen));
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                        } });
                        alertDialog.show();
            		}
                	if(txtmailsubject.length()==0)
            		{
                        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                        alertDialog.setTitle(getApplicationContext().getString(R.string.invitation_fields_error_msg));
                        alertDialog.setMessage(getApplicationContext().getString(R.string.EMailBetreff));
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                        } });
                        alertDialog.show();
            		}
                	if(txtmailbody.length()==0)
            		{
                        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                        alertDialog.setTitle(getApplicationContext().getString(R.string.invitation_fields_error_msg));
                        alertDialog.setMessage(getApplicationContext().getString(R.string.EMail_Text));
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                        } });
                        alertDialog.show();
            		}
            	}
             
            
            }
         }
        });
	    
	 //ENDE on Create  
	  }
	  
	  /**
	     * This method receives the data from the choosen email contact and saves it as a string in the email address field.
	     * If more than one email is known for the chosen contact the user chooses the right mail.
	     */
	  @Override
	  public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    super.onActivityResult(reqCode, resultCode, data);
	    
	    ContentResolver cr = getContentResolver();
	    
	    switch (reqCode) 	      
	    {
	      case (PICK_REQUEST) :
	    	  
	        // A cancelled pick does nothing; data is read only for RESULT_OK.
	        if (resultCode == Activity.RESULT_OK) 
	        {
	        	Uri contactData = data.getData();
	        	Cursor cur = cr.query(contactData, null, null, null, null);
	        		        	
	        	if (cur.getCount() > 0) 
	        	{	   
	        		while (cur.moveToNext()) 
	        		{
	        		 // Each picked contact row's _ID selects that contact's rows in the email data
	        		 // table.
	        		 String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
	        		 cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	        		 String email = "";
	        		 Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
	        		                         null,
	        		                         ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
	        		                         new String[]{id}, null);
	        		   
	        		   // With several addresses, all are copied into an array sized by the row
	        		   // count and offered in a chooser. With one, it is appended directly. With
	        		   // none, the field is left unchanged.
	        		   if(emailCur.getCount()>1)
	        		   {
	        			   int y=0;
	        			   CharSequence[] mails=new CharSequence[emailCur.getCount()];																	
	        			   if (emailCur.moveToFirst()) 
	        			   {
	        				   while (!emailCur.isAfterLast()) 
	        				   {
		        				 email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
		        				 mails[y]=email;		        				
		        				 y++;				            		 							          
		        				 emailCur.moveToNext();		        				
	        				   } 
	        				   
	        				   AlertDialog.Builder builder = new AlertDialog.Builder(this);	        				 
	        				   builder.setTitle(getApplicationContext().getString(R.string.choosemailaddress));        				  
	        				   builder.setItems(mails, new DialogInterface.OnClickListener() {
		        				    @Override
		        				    public void onClick(DialogInterface dialog, int item) {
		        				    	if (txtmailadress.getText().length() != 0)
		        				    	{	 
		        				    		 txtmailadress.setText(txtmailadress.getText()+";"+String.valueOf(mails[item]));
		        				    	}
		        				    	else
		        				    	{
		        				    		txtmailadress.setText(mails[item]);
		        				    	}
		        				    }
	        			   	   });
        				   AlertDialog alert = builder.create();       	
        				   alert.setOwnerActivity(this);
        				   alert.show();        				   					
                	   }	 
        			 }        		   
        		
        		   else
        		   {
        		   	 if (emailCur.moveToFirst()) 
        			 { 
		        		 email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));	        		 
		        		 if (txtmailadress.getText().length() != 0)
		        		 {	 
		        			 txtmailadress.setText(txtmailadress.getText()+";"+email);
		        		 }
		        		 else
		        		 {
		        			 txtmailadress.setText(email);
		        		 }	
		        	 }
        			 
        		  }
        		   // The chooser already holds copies of the strings in mails, so the email cursor
        		   // can be closed before an item is picked.
        		   emailCur.close();
        	    }  		      				        			        	
	         }
	        	cur.close();
	       }
	    break;
	    default:
	    	break; 	
	  }

	}
	  
	  /*
	     * This method sends the mail directly through Mail.
	     * After a registration it can also start the activation call.
	     */
	    protected void sendEmail(String adress,String subject,String body) { 
	    	
	    	Log.d("AAAAAAAAAAAAAAAAAAAAAAAAAAA",adress.replaceAll(";", ","));
	   	 	
	    	
	    	 // The sender and credentials are fixed here; only the recipients, subject and body
	    	 // vary per call.
	    	 Mail m = new Mail("silent_mail@provider.example", "YOUR_MAIL_PASSWORD");

	            String[] toArr = adress.replaceAll(";", ",").split(","); 
	            m.set_to(toArr);
	            m.set_from("silent_mail@provider.example");
	            m.set_subject(subject);
	            m.setBody(body);
	    	
	    	  // The boolean from send picks the branch; if send throws, only the "No Service"
	    	  // toast appears and no screen is finished.
	    	  try {
	    	   if(m.send()) {
	    	    Toast.makeText(mActivity, getResources().getString(R.string.EMAIL_send), Toast.LENGTH_LONG).show();
	    	    // After a successful registration mail, the registration screen is closed first.
	    	    // Any exception in the call setup below is only printed, so this activity still
	    	    // finishes.
	    	    if(registration){
	    	    	RegistrationDisplayViewsHandler.Customerclient.finish();
	    	    	try{
	    	    	
	    	    	if(call){
	    	    		//put something in shared preferences, so the next call will be handeled from the own dialer
	    	    	    SharedPreferences settings =DisplayViewsHandler.Customerclient.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    	    	    SharedPreferences.Editor editor = settings.edit();
	    	    	    // outgoingcallaction makes the listener skip its first callback;
	    	    	    // callFromAmigaDialer tells it to restart the calling screen when the call
	    	    	    // ends.
	    	    	    editor.putBoolean("callFromAmigaDialer", true);
	    	    	    editor.putBoolean("outgoingcallaction", true);
	    	    	    // Commit the edits!
	    		        editor.commit();
	    	    		//Starting an intent to make a phonecall that will be handeled from the own dialer
	    	    		Intent phoneCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0800000000,,000000"));
	    	            DisplayViewsHandler.Customerclient.startActivity(phoneCallIntent);
	    	            //call intent started
	    	            
	    	            final TelephonyManager tManager = (TelephonyManager) DisplayViewsHandler.Customerclient.
	      	                     getSystemService(Context.TELEPHONY_SERVICE);
	    	            final ListenToPhoneState listener   = new ListenToPhoneState();
	    	            // TelephonyManager reports the current state as soon as a listener
	    	            // registers, so the listener gets one callback before the call itself
	    	            // changes state.
	    	            tManager.listen(listener , PhoneStateListener.LISTEN_CALL_STATE);
	    	            
	    	    	}
	       			}catch(Exception e){e.printStackTrace();}
	    	    }
	    	    else{InvitationDisplayViewHandler.Customerclient.finish();}
	    	   // Both modes finish this activity after a successful send.
	    	   finish();
	    	   } else {
	    	    Toast.makeText(mActivity, "Email was not sent.", Toast.LENGTH_LONG).show();
	    	    // On a failed send the screen held by InvitationDisplayViewHandler is finished in
	    	    // either mode, and this activity stays open.
	    	    InvitationDisplayViewHandler.Customerclient.finish();
	    	   }
	    	  } catch(Exception e) {
	    	   Toast.makeText(mActivity, "No Service: "+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
	    	  }	    	
	   }
	    
	    public static boolean isEmailValid(String email)
	    { 
	        boolean isValid = false;
	        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
	        String[] separated = email.split(";");
	        
	        int i=0;	        
	        
	        while(i<separated.length){
		        CharSequence inputStr = separated[i];
		        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		        Matcher matcher = pattern.matcher(inputStr);
		        if (matcher.matches())
		        {
		            isValid = true;
		        }
		        else{isValid=false;break;}
		        	
		        i++;
	        }
	        return isValid;
	    }
	    
	    
	    /**
	     * The first callback after registration finds outgoingcallaction true and only clears it.
	     * Each later IDLE callback stops the listening, finishes the DisplayViewsHandler screen,
	     * turns off activateSplashScreen and finishes this activity. It also reopens that screen
	     * with its own intent when callFromAmigaDialer was set. Non-idle states after the first
	     * callback do nothing.
	     */
	    private class ListenToPhoneState extends PhoneStateListener{
	    	
	       @Override
	           public void onCallStateChanged( int state, String incomingNumber )
	           {
		        	  		//In case of a callout the finishing of the activity
		        	  		//has to be prevented that the this app stays visible in the app list
		        	  		SharedPreferences dialerSettings =DisplayViewsHandler.Customerclient.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		        	  		// Defaults to false, so without the flag the first callback is handled
		        	  		// like any other state.
		        	  		boolean outgoingcallaction = dialerSettings.getBoolean("outgoingcallaction", false);
		        	  		//in case of a call to the own dialer the action inhibits the autoterminate of the calling activity
		        	  		if(outgoingcallaction) 
		        	  		{
		        	  			//fist call has to be released in order to start the next without finishing the app
		        	  			//this flag will be reset.
		        	  			SharedPreferences.Editor dialerEditor = dialerSettings.edit();
		        	    	    dialerEditor.putBoolean("outgoingcallaction", false);
		        	    	    
		        	    	    dialerEditor.commit();
		        	    	    
	        	  		} 
		        	  		 //in case of terminating the call the activity has to terminate automatically
				             else if ( state == TelephonyManager.CALL_STATE_IDLE )
				             {
				        	 		Log.d("XXXXXXXX","XXXXXXXXXXXX");
				        	 		//the call has ended, so this listener stops listening
				        	 		((TelephonyManager) DisplayViewsHandler.Customerclient.getSystemService(Context.TELEPHONY_SERVICE))
				        	 				.listen(this, PhoneStateListener.LISTEN_NONE);
				        	 		// The intent is taken before finish so the same screen can be
				        	 		// started again below.
				        	 		final Intent intent =DisplayViewsHandler.Customerclient.getIntent();
				        	 		DisplayViewsHandler.Customerclient.finish();
				        	 		
				        	 		//put false to the preference
				        	 		boolean callFromOwnDialer = dialerSettings.getBoolean("callFromAmigaDialer", false);
				        	 		//to prevent to reactivate the splashscreen if there is a switch to the home screen
				        	 		SharedPreferences settings = DisplayViewsHandler.Customerclient.getSharedPreferences("iCallAmigaSplashScreenActivate", Context.MODE_PRIVATE);
				        	 		SharedPreferences.Editor editor = settings.edit();
				        	 		// Written to a separate preferences file, not PREFS_NAME.
				        	 		editor.putBoolean("activateSplashScreen", false);
				        	 		//Commit the edits!
				        			editor.commit();
				        	 		// The flag is cleared before the restart, so a later call that
				        	 		// ends does not reopen the screen again unless sendEmail sets
				        	 		// the flag once more.
				        	 		if(callFromOwnDialer){
				    		          SharedPreferences.Editor dialerEditor = dialerSettings.edit();
				    	    	      dialerEditor.putBoolean("callFromAmigaDialer", false);
				    	    	      dialerEditor.commit();

						              EMAILActivity.this.startActivity(intent);
						 		
				        	 		}
				        	 		//closing this activity
						 			finish();			    	  
	                }  		  
	          }	
	        
	    }
	    	
}
