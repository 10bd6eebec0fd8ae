/*
 * Static entry points that the application calls to hand lifecycle and event tracking to the
 * analytics helpers. App starts go to StartAppTracker, create, start and stop callbacks go to
 * AppTracker, and custom events go to AppsFlyer and Flurry, each gated by a boolean resource.
 */
package com.welberex.biglib.facades;

import android.app.Activity;
import android.os.Bundle;

import com.welberex.biglib.R;
import com.welberex.biglib.utils.appsflyer.AppsFlyerAdapter;
import com.welberex.biglib.utils.flurry.FlurryAgentAdapter;
import com.welberex.biglib.utils.tracking.startapp.StartAppTracker;
import com.welberex.biglib.utils.tracking.usual.AppTracker;

/**
 * Bridge between library and application. Represents static methods for
 * different analytics tools classes (Flurry, AppFlyer etc)
 */
public class AnalyticsFacade {

    public static void trackAppStarts(Activity activity, Bundle savedInstanceState) {
        StartAppTracker.trackAppStarts(activity, savedInstanceState);
    }

    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppTracker.onActivityCreated(activity, savedInstanceState);
    }

    public static void onStart(Activity activity) {
        AppTracker.onStart(activity);
    }

    public static void onStop(Activity activity) {
        AppTracker.onStop(activity);
    }

    public static void trackWithEvent(final Activity activity, final String eventName, final String eventValue) {
    	// Both flags are read on every call and are independent, so an event can reach both tools,
    	// one or none; only AppsFlyer receives the value.
    	if (activity.getResources().getBoolean(R.bool.apps_flyer_enable)) {
    		AppsFlyerAdapter.trackWithEvent(activity, eventName, eventValue);
    	}
    	if (activity.getResources().getBoolean(R.bool.flurry_enable)) {
    		FlurryAgentAdapter.getInstance(activity).logEvent(eventName);
    	}
    }
    
}
