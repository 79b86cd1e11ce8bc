package mobileclient.userinterface;

import mobileclient.client.Invitation;

public class InvitationDisplayViewHandler {

	public static Invitation Customerclient;
	
	private static InvitationDisplayViewHandler instance = null;
	private static boolean ACTNEWSET = false;
	
	/** 
	* Returns the unique instance of this boundary 
	*/
	public static InvitationDisplayViewHandler getInstance(){
		
		// After setActivity, the next call builds a new instance, so the handler follows the
		// latest Invitation.
		if(instance == null || ACTNEWSET){
			instance = new InvitationDisplayViewHandler();
			ACTNEWSET = false;
		}
		return instance;
	}
	
	/** 
	* Sets the activity
	* Set to true to inform the getInstance() method that it should return an new instance
	**/
	public static void setActivity(Invitation act) {
		Customerclient= act;
		ACTNEWSET = true;
	}
	
	
}
