// Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer): reports each tracking call with
// its dev key, event name and value through android.util.Log under the tag "AppsFlyer".
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";

    public static void sendTracking(Context context, String devKey) {
        Log.i(TAG, "sendTracking(" + devKey + ")");
    }

    public static void sendTrackingWithEvent(Context context, String devKey, String eventName,
            String eventValue) {
        Log.i(TAG, "sendTrackingWithEvent(" + devKey + ", " + eventName + ", " + eventValue + ")");
    }
}
