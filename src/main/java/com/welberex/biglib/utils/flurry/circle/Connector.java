/*
 * Fetches Flurry reward install records for one device from the Flurry rewards API and parses the
 * XML reply into FlurryReward objects. The constructor builds one HTTP client with 5-second
 * connect and read timeouts and one SAX reader, and every getRewards call reuses both. getRewards
 * first checks connectivity, then builds the query URL and downloads the body as a string. It then
 * feeds that string to a fresh RewardParser, set as the reader's content handler. closeConnection
 * shuts down the client's connection manager.
 */
package com.welberex.biglib.utils.flurry.circle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Connector {
	
	public  final String ServerName 				=	"api.flurry.com";
	public  final String ServerPath 				=	"/rewards/Installs";
	public  final String Server 					=	"https://" +ServerName+ServerPath;
	
	private final static String TAG					= "FlurryRewardAPI";
	
	public final   String param_apiAccessCode		= "apiAccessCode";
	public final  String param_apiKey				= "apiKey";
	public final   String param_UDID 				= "UDID";
	public final  String param_phoneIdPrefix		= "phoneIdPrefix";
	public final   String param_phoneIdPrefix_value = "AND";
	
	
	/**
	 * Both timeouts are in milliseconds, so a stalled connect or a silent socket fails after 5
	 * seconds.
	 */
	public final  int TIMEOUT_CONNECTION			= 5000;
	public final  int TIMEOUT_SOCKET				= 5000;
	
	
	
	private Context mContext = null;
	private DefaultHttpClient 	mHttpClient 		= null;


	private XMLReader 			mXMLReader 			= null;
	
	

	
	/**
	 * Constructor.
	 * @param context Context of the activity that requests the resources
	 */
	public Connector (Context context) 
	{
		// Used only for the connectivity lookup in CheckNetworkStatus.
		this.mContext = context;
		
	     mHttpClient = new DefaultHttpClient();
         HttpParams params = mHttpClient.getParams();
         HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
         HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
         // Turns off the Expect: 100-continue handshake, so requests are sent without waiting for
         // the server to agree first.
         mHttpClient.getParams().setParameter("http.protocol.expect-continue", false);
		
		
		try {
		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    SAXParser sp = spf.newSAXParser();
		    mXMLReader = sp.getXMLReader();
		    // Do not resolve external entities; readers without these features are used as they are
		    try {
		        mXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		        mXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    } catch (SAXException ignored) {
		    }
		} catch (ParserConfigurationException e) {				
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Close the connection to the API server
	 */
	public void closeConnection() 
	{
		Log.d(TAG, "shutdown connection");
		// Checks that both the client and its connection manager exist before shutting down.
		if(mHttpClient!=null){
			if ((mHttpClient.getConnectionManager()!=null)) {
				mHttpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * Check the state of the network (connected or not).
	 * @return True if a network is connected, false otherwise
	 */
	public boolean CheckNetworkStatus()
	{
		ConnectivityManager connMgr = (ConnectivityManager) 
		        mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

		// A network that is present but still connecting or disconnected counts as offline; only
		// the CONNECTED state returns true.
		return (activeNetwork!=null) && (activeNetwork.getState() == NetworkInfo.State.CONNECTED);
	}

	/**
	 * Verify if the network is available.
	 * @return True if the network is available 
	 * @throws Exception Raise an exception if no network is detected
	 */
	private boolean isNetworkAvailable() throws Exception{
		// Throws an Exception with no message when offline; it propagates out of getRewards before
		// any request is built.
		if(!CheckNetworkStatus()){
			throw new Exception();
		}
		return true;
	}
	

	private  String getResourcesFromResponse( Uri Url ) throws Exception {
		
		String Response="";
		Log.d(TAG, "Request to server - " + Url);
		HttpGet	getRequest = new HttpGet( Url.toString());
		// Asks the server for XML, the format the SAX reader parses.
		getRequest.setHeader("Accept", "application/xml");

		try {			
			HttpResponse httpResponse = mHttpClient.execute(getRequest);		
				
				Log.d(TAG, "Request to server - " + Url + " ended");
				// The whole body is read into memory before parsing.
				InputStream content = httpResponse.getEntity().getContent();
				
				Response = convertStreamToString(content);
				
		} catch (Exception e) {
			Log.e(TAG, "Exeption during request execution", e);
			// Any failure, including a timeout, is logged and rethrown wrapped in a plain
			// Exception.
			throw new Exception(e);		
		}
		return Response;
		
	}
	private String convertStreamToString(InputStream is) throws IOException{
		String Retour;
		if(is!=null){
			StringBuilder sb = new StringBuilder();
			String line;
		 	try {
	            BufferedReader reader = new BufferedReader(new
	            		InputStreamReader(is, "UTF-8"));
	            // readLine drops the line breaks, so the lines are joined with no separator: "<a>"
	            // and "</a>" become "<a></a>".
	            while ((line = reader.readLine()) != null) {
	                sb.append(line);
	            }	            	            
	        } finally {
	        	  // The stream is closed even when reading fails.
	        	  is.close();
	        }
			Retour = sb.toString();
		}
        else{
        	// A null stream yields an empty string.
        	Log.d(TAG, "Empty response");
        	Retour ="";
        } 
		
	   return Retour;
	}
	public  List<FlurryReward> getRewards(String apiAccessCode
        ,String apiKey
        ,String UUID
        ) throws Exception
	{
		isNetworkAvailable();
		// Uri.Builder URL-encodes each query value, so the key, access code and device ID may
		// contain reserved characters.
		Uri request = new Uri.Builder()
				.scheme("https")
				.authority(ServerName)
				.path(ServerPath)
				.appendQueryParameter(param_apiAccessCode, apiAccessCode)
				.appendQueryParameter(param_apiKey, apiKey)
				.appendQueryParameter(param_UDID, UUID)
				.appendQueryParameter(param_phoneIdPrefix, param_phoneIdPrefix_value)
				.build();
		String Result =getResourcesFromResponse(request);
		
		RewardParser rewardParser = new RewardParser();	
		
		// The reader is shared across calls, so its handler is replaced before each parse.
		mXMLReader.setContentHandler(rewardParser);
		mXMLReader.parse(new InputSource(new StringReader(Result)));
		
		List<FlurryReward> RewardContainer = rewardParser.getRewardContainer();		
		return RewardContainer;
	}

}
