package mobileclient.client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
*  This activity shows the About screen of the app.
*/

public class About extends Activity  {
	
	protected void onCreate(Bundle savedInstanceState) {
	
	  super.onCreate(savedInstanceState);
      
	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  setContentView(R.layout.about); 
	}
}
