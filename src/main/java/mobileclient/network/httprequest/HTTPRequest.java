package mobileclient.network.httprequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HTTPRequest {

	/** 
	* HTTP address used to test GET request
	**/
	private static String GET_TESTDATA = "http://www.kodejava.org";

	/**
	* HTTPClient used by HTTP***Request classes to communicate via the HTTP protocol
	**/
	public HttpClient mHttpclient = new DefaultHttpClient();
	
	/**
	* Used for sending POST requests
	**/
	public HttpPost mHttpPost = null;
	
	/**
	* Used for sending GET requests 
	**/
	public HttpGet mHttpGet = null;
	
	/**
	* Stores the Information to be send or received via HTTP Request
	**/
	public JSONObject mData = new JSONObject();
	
	/**
	* Http Parameters needed for HttpClient
	**/
  	public HttpParams mParams = new BasicHttpParams();

  	/**
	* Stores a httpresponse object (i.e post ok / not ok)
	**/
  	public HttpResponse mResponse = null;

	public HTTPRequest(){}
	
	/**
	* starts a HTTP Request 
	**/
	public void startHTTPRequest(int httpRequest){
		
		// Only 0 starts a request. Any other value reaches the empty default and does nothing.
		switch (httpRequest){
		
			case 0 :{ 
				// The constructed object is not kept here, so nothing from it reaches the caller.
				new HTTPRequestGetGeoInfo(GET_TESTDATA);
				}
				
			default : {}
		}
	}

	/** 
	* Converts the content of an InputStream to a String by reading it line by line.
	* A read error is thrown to the caller, so a cut-off body is never taken as complete.
	*/
	protected static String convertStreamToString(InputStream is) throws IOException {
	    // Without a charset, InputStreamReader decodes with the platform default encoding.
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            // readLine drops line terminators, so each line, the last included, comes back
	            // ending in a single "\n".
	            sb.append(line + "\n");
	        }
	    } finally {
	        try {
	            // The stream is closed here on every path, so callers must not read it afterwards.
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
		

}
