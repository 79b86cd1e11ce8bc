/*
 * Builds and sizes the dial-pad screen inside the activity stored in Customerclient. It sets up
 * two tabs, with the numpad first and the list second, plus a number display, twelve keypad
 * buttons and three action buttons, each sized as a fraction of the display width or height.
 * setActivity has to run before getInstance, because the constructor reads Customerclient.
 * setActivity also sets ACTNEWSET, so the next getInstance builds a fresh instance against the new
 * activity and then clears the flag.
 */
package mobileclient.userinterface;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import mobileclient.client.MobileClient;
import mobileclient.client.R;

public class DisplayViewsHandler implements TabHost.OnTabChangeListener{

	private static final String LIST_TAB_TAG = "Phone";
	private static final String MAP_TAB_TAG = "Call Log";
	
	/**
	 * Activity whose views the constructor looks up. If it is still null when getInstance first
	 * builds an instance, the constructor throws a NullPointerException.
	 */
	public static MobileClient Customerclient;
	
	private static DisplayViewsHandler instance = null;
	/**
	 * Raised by setActivity and cleared by getInstance once the rebuild is done, so each new
	 * activity gets its views bound exactly once.
	 */
	private static boolean ACTNEWSET = false;
	
	private TabHost mTabHost = null;
	private ListView mListView = null;
	public TabWidget mTabWidget = null;
	
	public TextView mPhoneNumber = null;
	
	public Button mButtonNumber1 = null;
	public Button mButtonNumber2 = null;
	public Button mButtonNumber3 = null;
	public Button mButtonNumber4 = null;
	public Button mButtonNumber5 = null;
	public Button mButtonNumber6 = null;
	public Button mButtonNumber7 = null;
	public Button mButtonNumber8 = null;
	public Button mButtonNumber9 = null;
	public Button mButtonNumber0 = null;
	public Button mButtonStar = null;
	public Button mButtonRaute = null;
	
	public LinearLayout mActionRow = null;
	public LinearLayout mRow1 = null;
	
	public Button mCallButton = null;
	public Button mContactsButton = null;
	public Button mDeleteButton = null;
	
	/**
	 * Private, so instances come only from getInstance. Every id below must already exist in the
	 * activity's content view, otherwise findViewById yields null and the later setter calls fail.
	 */
	private DisplayViewsHandler(){

		mActionRow = (LinearLayout) Customerclient.findViewById(R.id.row5);
		mRow1 = (LinearLayout) Customerclient.findViewById(R.id.row1);
		
		mListView = (ListView) Customerclient.findViewById(R.id.list);
		mTabHost = (TabHost)Customerclient.findViewById(android.R.id.tabhost);
		// The tab host that is kept and configured is the one returned by the activity's
		// getTabHost.
		mTabHost = Customerclient.getTabHost();
		
		mTabHost.setBackgroundColor(Color.WHITE);
		mTabHost.getTabWidget().setBackgroundColor(Color.BLACK);

		// Tab index 0 shows the numpad layout and index 1 shows the list, matching the indices
		// resized just below.
		mTabHost.addTab(mTabHost.newTabSpec("customer").setIndicator("Telefon").setContent(R.id.numpad));
		mTabHost.addTab(mTabHost.newTabSpec("customer").setIndicator("Log").setContent(R.id.list));
		
		// Gives the first indicator the full display width and a height of one pixel, and shrinks
		// the second to 0 by 0, which leaves the tab bar almost invisible. On a 480-pixel-wide
		// display the first indicator is 480 by 1.
		mTabHost.getTabWidget().getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(Customerclient.getWindowManager().getDefaultDisplay().getWidth(), 1));
		mTabHost.getTabWidget().getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		
		
		mTabWidget = Customerclient.getTabWidget();
		// Casts each indicator to a RelativeLayout whose child at index 1 is its TextView. Any
		// other indicator layout throws a ClassCastException here.
		for (int i = 0; i < mTabWidget.getChildCount(); ++i)
		{
			RelativeLayout relLayout = (RelativeLayout)mTabWidget.getChildAt(i);
			TextView tv = (TextView)relLayout.getChildAt(1);
			tv.setTextSize(10);
			tv.setTypeface(null, Typeface.BOLD);
		}
		// Opens on the numpad tab.
		mTabHost.setCurrentTab(0);
		
		mPhoneNumber = (TextView) Customerclient.findViewById(R.id.Phonenumber);
		
		mButtonNumber1 = (Button) Customerclient.findViewById(R.id.Button1);
		mButtonNumber2 = (Button) Customerclient.findViewById(R.id.Button2);
		mButtonNumber3 = (Button) Customerclient.findViewById(R.id.Button3);
		mButtonNumber4 = (Button) Customerclient.findViewById(R.id.Button4);
		mButtonNumber5 = (Button) Customerclient.findViewById(R.id.Button5);
		mButtonNumber6 = (Button) Customerclient.findViewById(R.id.Button6);
		mButtonNumber7 = (Button) Customerclient.findViewById(R.id.Button7);
		mButtonNumber8 = (Button) Customerclient.findViewById(R.id.Button8);
		mButtonNumber9 = (Button) Customerclient.findViewById(R.id.Button9);
		mButtonNumber0 = (Button) Customerclient.findViewById(R.id.Button0);
		
		mContactsButton = (Button) Customerclient.findViewById(R.id.Contacts);
		
		mButtonStar = (Button) Customerclient.findViewById(R.id.ButtonStar);
		mButtonRaute = (Button) Customerclient.findViewById(R.id.ButtonRaute);
		mCallButton = (Button) Customerclient.findViewById(R.id.ButtonCall);
		mDeleteButton = (Button) Customerclient.findViewById(R.id.ButtonDelete);
		// Layout vor dem Refresh einstellen. Die Höhe soll sich immer skalieren.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		int displayHeight = Customerclient.getWindowManager().getDefaultDisplay().getHeight();
		// Integer division on an 800-pixel-tall display gives 800/25 = 32 pixels of top margin for
		// the action row.
		int marginTop = displayHeight/25;
		lp.setMargins(0, marginTop, 0, 0);
		mActionRow.setLayoutParams(lp);

		// The first row gets params of its own, so the action row keeps its margin.
		lp = new LinearLayout.LayoutParams(lp);
		// With the same 800-pixel height, row 1 gets 800/20 = 40 pixels, set on its own copied
		// params.
		marginTop = displayHeight/20;
		lp.setMargins(0, marginTop, 0, 0);
		mRow1.setLayoutParams(lp);
		

		// The number display takes an eighth of the display height, for example 800/8 = 100
		// pixels.
		mPhoneNumber.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/8);
		mPhoneNumber.setTextColor(Color.WHITE);

		// Three keys share a row, each a third of the width minus 5 pixels. On 480 by 800 that is
		// 155 by 72, since 800/11 is cut down to 72. The same sizing repeats for every digit key
		// and for star and Raute.
		mButtonNumber1.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonNumber1.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonNumber1.setTextColor(Color.WHITE);
		
		mButtonNumber2.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonNumber2.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonNumber2.setTextColor(Color.WHITE);

		mButtonNumber3.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonNumber3.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonNumber3.setTextColor(Color.WHITE);

		mButtonNumber4.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonNumber4.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonNumber4.setTextColor(Color.WHITE);
		
		mButtonNumber5.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonNumber5.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonNumber5.setTextColor(Color.WHITE);

		mButtonNumber6.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonNumber6.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonNumber6.setTextColor(Color.WHITE);
		
		mButtonNumber7.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonNumber7.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonNumber7.setTextColor(Color.WHITE);
		
		mButtonNumber8.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonNumber8.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonNumber8.setTextColor(Color.WHITE);
		
		mButtonNumber9.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonNumber9.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonNumber9.setTextColor(Color.WHITE);
		
		mButtonNumber0.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonNumber0.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonNumber0.setTextColor(Color.WHITE);

		mButtonStar.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonStar.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonStar.setTextColor(Color.WHITE);

		mButtonRaute.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3-5);
		mButtonRaute.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/11);
		mButtonRaute.setTextColor(Color.WHITE);
		// The call button is a third of the width and a tenth of the height, for example 160 by 80
		// on 480 by 800. It is slightly larger than the keys and uses bold text.
		mCallButton.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/3);
		mCallButton.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/10);
		mCallButton.setTypeface(null, Typeface.BOLD);
		mCallButton.setTextColor(Color.WHITE);
		
		// The contacts and delete buttons are each a quarter of the width, for example 120 pixels,
		// so they sit with the call button in the action row.
		mContactsButton.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/4);
		mContactsButton.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/10);
		mContactsButton.setTypeface(null, Typeface.BOLD);
		mContactsButton.setTextColor(Color.WHITE);
		
		mDeleteButton.setWidth(Customerclient.getWindowManager().getDefaultDisplay().getWidth()/4);
		mDeleteButton.setHeight(Customerclient.getWindowManager().getDefaultDisplay().getHeight()/10);
		mDeleteButton.setTypeface(null, Typeface.BOLD);
		mDeleteButton.setTextColor(Color.WHITE);
		
}
	
	/** 
	* Returns the unique instance of this boundary 
	*/
	public static DisplayViewsHandler getInstance(){
		
		// Builds a new instance when none exists yet or after setActivity has supplied a new
		// activity. Otherwise the cached instance keeps its references to the earlier activity's
		// views.
		if(instance == null || ACTNEWSET){
			instance = new DisplayViewsHandler();
			// Cleared only after the constructor returns, so if building fails the flag stays set
			// and the next call tries again.
			ACTNEWSET = false;
		}
		return instance;
	}
	
	/** 
	* Sets the activity
	* Set to true to inform the getInstance() method that it should return an new instance
	**/
	public static void setActivity(MobileClient act) {
		// Only records the activity; no views are touched until the next getInstance builds the
		// instance.
		Customerclient = act;
		ACTNEWSET = true;
	}
	
	@Override
	public void onTabChanged(String tabName) {
		
		if (tabName.equals(MAP_TAB_TAG)){

		}
		else if (tabName.equals(LIST_TAB_TAG)){
			
		}
	}
}
