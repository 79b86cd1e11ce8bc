package mobileclient.userinterface;

import mobileclient.client.Register;

public class RegistrationDisplayViewsHandler {
	public static Register Customerclient;
	
	private static RegistrationDisplayViewsHandler instance = null;
	private static boolean ACTNEWSET = false;
	
	/** 
	* Returns the unique instance of this boundary 
	*/
	
	public static RegistrationDisplayViewsHandler getInstance(){
		
		// After setActivity, the next call builds a new instance, so the handler follows the
		// latest Register.
		if(instance == null || ACTNEWSET){
			instance = new RegistrationDisplayViewsHandler();
			ACTNEWSET = false;
		}
		return instance;
	}
	
	/** 
	* Sets the activity
	* Set to true to inform the getInstance() method that it should return an new instance
	**/
	public static void setActivity(Register act) {
		Customerclient= act;
		ACTNEWSET = true;
}
	
}
