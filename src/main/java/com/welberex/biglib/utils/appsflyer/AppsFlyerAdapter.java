/*
 * Static wrapper that sends AppsFlyer tracking with the developer key read from the activity's
 * string resources.
 */
package com.welberex.biglib.utils.appsflyer;

import android.app.Activity;

import com.welberex.biglib.R;
import com.appsflyer.AppsFlyerLib;

/**
 * AppsFlyerAdapter - wrapper around AppsFlyerLib
 */
public class AppsFlyerAdapter {

    public static void trackAppStarts(Activity activity) {
    	AppsFlyerLib.sendTracking(activity, activity.getResources().getString(R.string.apps_flyer_lib_dev_key));
    }

    public static void trackWithEvent(final Activity activity, final String eventName, final String eventValue) {
    	// A null event value is sent as an empty string.
    	AppsFlyerLib.sendTrackingWithEvent(activity, activity.getResources().getString(R.string.apps_flyer_lib_dev_key), eventName, (eventValue == null) ? "" : eventValue);
    }

}
