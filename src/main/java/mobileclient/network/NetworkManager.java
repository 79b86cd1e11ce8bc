/*
 * Keeps one lazily created shared instance, whose getData hands the TESTDATA request code to a new
 * HTTPRequest.
 */
package mobileclient.network;

import mobileclient.network.httprequest.HTTPRequest;

public class NetworkManager {

	private static NetworkManager instance = null;
	
	public static int TESTDATA = 0;

	public static NetworkManager getInstance(){
		if (instance==null){
			NetworkManager.instance = new NetworkManager();
		}
		return NetworkManager.instance;
	}
	
	/**
	 ** Requests the test data via HTTP
	 **/
	public void getData(){
		// TESTDATA is 0, which startHTTPRequest maps to a GET of its test address.
		new HTTPRequest().startHTTPRequest(NetworkManager.TESTDATA);
	}
	
}
