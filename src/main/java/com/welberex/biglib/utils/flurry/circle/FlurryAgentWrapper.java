/*
 * Process-wide singleton that starts and ends Flurry sessions with AppCircle enabled and places an
 * AppCircle promo view into a layout. It also forwards show-ads and show-catalog requests to a UI
 * Handler as messages. The Handler passed to the first startSession receives every later message,
 * so startSession must run before onShowAds or ShowCatalog. openCatalog first asks the rewards
 * API, through Connector, whether an install newer than the time saved in default
 * SharedPreferences exists, and opens the catalog only when none does. The static logging helpers
 * parse "key|value" strings into a parameter map and cap keys, values and event IDs at 255
 * characters.
 */
package com.welberex.biglib.utils.flurry.circle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.AppCircle;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAgentWrapper
{
    /**
     * Created by getInstance on first use; all static helpers go through it.
     */
    private static FlurryAgentWrapper _instance;

    public static final int	MSG_ADFLURRY = 400;
    public static final int	MSG_CATALOGFLURRY = 401;
    /**
     * Set by startAppCircle and read by ShowAds and HideAds; it stays null until a hook view is
     * returned.
     */
    public static View FlurryAdView;
    
    
    /**
     * Splits key from value in the parameter strings of the two WithParams methods.
     */
    private static char chDelimiter = '|';
    public static final String LOG_TAG = "Flurry";
    
    private final String apiKey="YOUR_FLURRY_KEY";
    private final String apiAccessCode="YOUR_FLURRY_ACCESS_CODE";
    private final String hookname="Gamename";
    
    
    /**
     * Receives the messages posted by startSession, onShowAds and ShowCatalog.
     */
    private Handler oUIHandler = null;
    /**
     * True until the first startSession, so the handler is captured only once.
     */
    private boolean InitCircle=true;
    private Context context;
    
    
    
    private final String KEY_INSTALL_TIME="instal_time";
    final Handler mHandler = new Handler();

    private FlurryAgentWrapper() {}

    public static FlurryAgentWrapper getInstance()
    {
        if (_instance == null) {
            _instance = new FlurryAgentWrapper();
        }

        return _instance;
    }

    /* Interface */

    public void startSession(Context c,Handler h )
    {
        FlurryAgent.setCatalogIntentName("com.welberex.gamename.Gamename");
        FlurryAgent.enableAppCircle();
        FlurryAgent.onStartSession(c,apiKey);
        this.context=c;
        
        // Only the first call stores the handler and posts a bare message whose what is 0. Later
        // calls update the context and restart the session but keep the first handler.
        if (InitCircle)
        {
            oUIHandler =h;
            Message msg = new Message();
            getInstance().oUIHandler.sendMessage(msg);
            InitCircle=false;
            
        }
        
    }
    // Start AppCircle
    public void startAppCircle(RelativeLayout oViewGroup)
    {
    	// Relies on startSession having set context, which the hook lookup uses.
    	AppCircle appCircle=FlurryAgent.getAppCircle();
    	
    	// Get Ad View
    	View promoView = appCircle.getHook(context, hookname, 2);
    	// With no hook view, nothing is added and FlurryAdView keeps its previous value.
    	if(promoView!=null)
    	{
    		// Add the view.
    		oViewGroup.addView(promoView);
        	
    		FlurryAdView=promoView;
        	// Layout
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					oViewGroup.getWidth(),oViewGroup.getHeight()/7);
        	// The view above spans the group's full width and a seventh of its height, read at
        	// this moment: a 700 px tall group gives a 100 px banner, and a group not yet laid out
        	// gives 0 by 0.
        	lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		// The view starts hidden until ShowAds is called.
    		promoView.setLayoutParams(lp);
    		// Hide Ad
    		promoView.setVisibility(View.INVISIBLE);
    	}

        
    }

    public void ShowAds()
    {
        // Requires startAppCircle to have found a hook view first, since FlurryAdView is null
        // until then.
        FlurryAdView.setVisibility(View.VISIBLE);
    }

    public void HideAds()
    {
        FlurryAdView.setVisibility(View.INVISIBLE);
    }

    public boolean openCatalog()
    {
    	boolean retorno=false;
    	 
        Log.d(LOG_TAG, "Conect whit the game button Test Flurry");
        AppCircle appCircle = FlurryAgent.getAppCircle();

        try {
			// A newly recorded install returns true and skips the catalog. Any failure in the
			// check returns false and also skips it. Only when no new install is found is the
			// catalog opened, and false returned.
			if(CheckOfferIntsall()){ 
				Log.d(LOG_TAG, "Already installed!");
				return true;
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "Exception while loading info");
			return retorno;
		}
        
        appCircle.openCatalog(context,hookname);
        return retorno;
        
    }
    public boolean CheckOfferIntsall() throws Exception
    {
    	Log.d(LOG_TAG, "CheckOfferIntsall() ...");
    	boolean bResult = false;
    	// The saved time is 0 when nothing has been stored yet.
    	Long currentPreferenceTime=getPreferenceValue(context,KEY_INSTALL_TIME);
        
        long maxInstallTime = 0 ;
        
    	
    	Connector con = new Connector(context);
    	
    	// The device's ANDROID_ID is sent as the UDID query parameter.
    	String android_id = Settings.Secure.getString(context.getContentResolver(),
		Settings.Secure.ANDROID_ID);
    	
    	// Blocks on the network and throws if the device is offline or the request fails.
    	List<FlurryReward> RewardContainer = con.getRewards(apiAccessCode, apiKey, android_id);
    				
		// Keeps the latest install time; an empty list leaves it at 0, so the check returns false.
		for(FlurryReward flurryReward:RewardContainer)
		{
			if(maxInstallTime<flurryReward.getInstallTime())
			{
				maxInstallTime=flurryReward.getInstallTime();
			}
           
		}	
		
		
		
        Log.d(LOG_TAG, "currentTime - "+currentPreferenceTime);        
        Log.d(LOG_TAG, "maxTime - "+String.valueOf(maxInstallTime));
        
        // Example: saved 0 and rewards at 100 and 250 give a max of 250, which is saved and true
        // is returned. A second check with the same rewards compares 250 < 250 and returns false.
        if( currentPreferenceTime < maxInstallTime)
        {
            Log.d(LOG_TAG, "Install event !");
            setPreferenceValue(context, KEY_INSTALL_TIME, maxInstallTime);
            bResult = true;
        }
        else
        {
            Log.d(LOG_TAG, "No install event !");
            bResult = false;
        }
        return bResult;
    	
    }
    public Boolean setPreferenceValue(Context context,String preference,Long value)
	{
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	SharedPreferences.Editor editor = prefs.edit();
	editor.putLong(preference,value);
	// commit writes synchronously and reports whether the write succeeded.
	return editor.commit();
	}
    private Long getPreferenceValue(Context context,String preference)
	{
    	Long installTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(preference,0);
	return installTime;
	}

    /**
     * arg1 carries the View visibility constant, VISIBLE or INVISIBLE.
     */
    public static void onShowAds(boolean bVisible)
    {

        Message msg = new Message();
        // Both branches send MSG_ADFLURRY and differ only in arg1.
        if(bVisible==true){ msg.what =MSG_ADFLURRY; msg.obj=null;msg.arg1=View.VISIBLE;}
        else{ msg.what =MSG_ADFLURRY; msg.obj=null;msg.arg1=View.INVISIBLE;}
        
        // Throws if startSession has not yet stored a handler.
        getInstance().oUIHandler.sendMessage(msg);
    }
   
    public static void ShowCatalog()
    {
    	Log.d(LOG_TAG, "Muestra el catalogo");
    	Message msg = new Message();
        // The catalog message carries no arguments.
        msg.what =MSG_CATALOGFLURRY; 
        getInstance().oUIHandler.sendMessage(msg);
    	
    	
    }

    public void endSession(Context c )
    {
        FlurryAgent.onEndSession(c);           
        
    }

    public static void onLogEvent(String sEventId)
    {
        getInstance().log("FlurryAgentWrapper::onLogEvent");
        String buffer = "--- EventId: " + sEventId;
        getInstance().log(buffer);
        FlurryAgent.logEvent(sEventId);
    }


    public static void onLogTimedEvent(String sEventId)
    {
        getInstance().log("FlurrySH::onLogTimedEvent-> event ID: " + sEventId);
        FlurryAgent.logEvent(sEventId, true);
    }

    public static void onEndTimedEvent(String sEventId)
    {
        getInstance().log("FlurrySH::onEndTimedEvent-> event ID: " + sEventId);
        FlurryAgent.endTimedEvent(sEventId);
    }

    // format of params: param[0] - event ID, param[i] - key|value (key and value will split with
    // '|' string)
    // if param[i] does not contain '|', it will be set as value and autocalculated key, based of
    // it's index
    public static void onLogEventWithParams(String[] params)
    {
        getInstance().log("FlurryWrapper::onLogEventsWithParams");
        // params must hold at least the event ID; the later entries are optional.
        String seid = params[0];
        getInstance().log("sEventId: " + seid);
        Map<String, String> mp = new HashMap<String, String>();

        String buffer;
        int nLength = params.length;

        for (int i = 1; i < nLength; i++)
        {
            String param = params[i];
            if (param == null || param.length() == 0)
            {
                // A null or empty entry becomes an empty value keyed by its index, so entry 3 gets
                // the key "3".
                buffer = "" + i;
                param = "";
            }
            else 
            {
                int index = param.indexOf(chDelimiter);
                // For "level|5" the key is "level" and the value is "5". With no '|' (index -1),
                // the whole string is the value under the index key. With a leading '|' (index 0),
                // the key is the index and the value is the text after the bar.
                if (index > 0)
                {
                    buffer = param.substring(0, index);
                    param = param.substring(index + 1);
                }
                else
                {
                    buffer = "" + i;
                    param = param.substring(index + 1);
                }
            }

            // Keys, values and the event ID are cut to their first 255 characters.
            if (buffer.length() > 255)
            {
                buffer = buffer.substring(0, 255);
            }
            if (param.length() > 255)
            {
                param = param.substring(0, 255);
            }

            getInstance().log("Key: " + buffer + "; value: " + param);
            // A repeated key overwrites the earlier value.
            mp.put(buffer, param);
        }

        if (seid.length() > 255)
        {
            seid = seid.substring(0, 255);
        }

        // Every entry adds a key, so the map is empty only when params holds just the event ID.
        if (mp.isEmpty())
        {
            FlurryAgent.logEvent(seid);
        }
        else
        {
            FlurryAgent.logEvent(seid, mp);
        }
    }

    // format of params: param[0] - event ID, param[i] - key|value (key and value will split with
    // '|' string)
    // if param[i] does not contain '|', it will be set as value and autocalculated key, based of
    // it's index
    public static void onLogTimedEventWithParams(String[] params)
    {
        getInstance().log("FlurryWrapper::onLogEventsWithParams");
        // Parses params exactly as onLogEventWithParams does, but starts a timed event that
        // onEndTimedEvent closes.
        String seid = params[0];
        getInstance().log("sEventId: " + seid);
        Map<String, String> mp = new HashMap<String, String>();

        String buffer;
        int nLength = params.length;

        for (int i = 1; i < nLength; i++)
        {
            String param = params[i];
            if (param == null || param.length() == 0)
            {
                buffer = "" + i;
                param = "";
            }
            else 
            {
                int index = param.indexOf(chDelimiter);
                if (index > 0)
                {
                    buffer = param.substring(0, index);
                    param = param.substring(index + 1);
                }
                else
                {
                    buffer = "" + i;
                    param = param.substring(index + 1);
                }
            }

            if (buffer.length() > 255)
            {
                buffer = buffer.substring(0, 255);
            }
            if (param.length() > 255)
            {
                param = param.substring(0, 255);
            }

            getInstance().log("Key: " + buffer + "; value: " + param);
            mp.put(buffer, param);
        }

        if (seid.length() > 255)
        {
            seid = seid.substring(0, 255);
        }

        if (mp.isEmpty())
        {
            FlurryAgent.logEvent(seid, true);
        }
        else
        {
            FlurryAgent.logEvent(seid, mp, true);
        }
    }

    public void log(String msg)
    {
        // Every wrapper log uses this one tag, separate from LOG_TAG.
        Log.d("FlurrySH-JAVA", msg);
    }

}
