package mobileclient.network.httprequest;

import android.util.Log;

import org.apache.http.client.methods.HttpGet;

/**
 * Sends a GET request for the geo info and keeps the reply's body in mData under "data".
 */
public class HTTPRequestGetGeoInfo extends HTTPRequest {

	public HTTPRequestGetGeoInfo(String url) {
		try {
			mHttpGet = new HttpGet(url);
			mResponse = mHttpclient.execute(mHttpGet);
			mData.put("data", convertStreamToString(mResponse.getEntity().getContent()));
		} catch (Exception e) {
			Log.e("HTTPRequestGetGeoInfo", "Error sending GET request to " + url, e);
		}
	}
}
