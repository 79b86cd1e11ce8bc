package mobileclient.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import mobileclient.userinterface.DisplayViewsHandler;

/**
* <h1>Preferences</h1>
 * 
 * This class displays the Amiga-preferences-ui.
 * It displays the ui, reads out the state of the silent mode checkbox & saves it.
 */

public class Preferences extends Activity  
{
	public static final String PREFS_NAME = "MyICallAmigaPrefsFile";
	
	private CheckBox mCheckbox;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.preferences);
        
        mCheckbox=(CheckBox)findViewById(R.id.checkbox);
        
        // Same file name and "silentMode" key that OutgoingCallReciever reads, so both must change
        // together.
        SharedPreferences settings = DisplayViewsHandler.Customerclient.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean silent = settings.getBoolean("silentMode", false);
    	mCheckbox.setChecked(silent);
        
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// The stored value is flipped rather than set from isChecked. The box starts from
				// the stored value in onCreate, so the two stay in step.
				SharedPreferences settings = DisplayViewsHandler.Customerclient.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                boolean silent = settings.getBoolean("silentMode", false);
				
				if (!silent) 
				{
					// We need an Editor object to make preference changes.
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("silentMode", true);
					// commit() writes synchronously, so the receiver sees the new value on the
					// next outgoing call.
					editor.commit();
					Log.d("XXXX", "TRUE");
				}
				else
				{
					// We need an Editor object to make preference changes.
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("silentMode", false);
					editor.commit();
					Log.d("XXXX", "FALSE");
				}
			}// onCheckedChanged
		});//OnCheckedChangeListener
    }//onCreate 
}// class Preference
