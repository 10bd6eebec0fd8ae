// Stand-in for the Flurry Analytics SDK's FlurryAgent (com.flurry.android): keeps the sessions,
// events and user settings it is given and reports each call through android.util.Log under the
// tag "FlurryAgent". Nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FlurryAgent {

    static final String TAG = "FlurryAgent";

    private static int sOpenSessions;
    private static final List<String> sEvents = new ArrayList<String>();
    private static final Set<String> sOpenTimedEvents = new HashSet<String>();
    private static final AppCircle sAppCircle = new AppCircle();

    private static String sUserId;
    private static int sAge;
    private static byte sGender = -1;
    private static String sVersionName;
    private static boolean sReportLocation;
    private static boolean sUseHttps;
    private static String sCatalogIntentName;
    private static boolean sAppCircleEnabled;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        sOpenSessions++;
        Log.i(TAG, "onStartSession(" + apiKey + ")");
    }

    public static synchronized void onEndSession(Context context) {
        if (sOpenSessions > 0) {
            sOpenSessions--;
        }
        Log.i(TAG, "onEndSession()");
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null, false);
    }

    public static void logEvent(String eventId, boolean timed) {
        logEvent(eventId, null, timed);
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        logEvent(eventId, params, false);
    }

    /**
     * Flurry caps an event at 10 parameters. This stub keeps and logs a map of any size, so
     * oversized events pass here but not with the real SDK.
     */
    public static synchronized void logEvent(String eventId, Map<String, String> params, boolean timed) {
        StringBuilder line = new StringBuilder("logEvent(").append(eventId);
        if (params != null) {
            line.append(", ").append(params);
        }
        if (timed) {
            line.append(", timed");
            sOpenTimedEvents.add(eventId);
        }
        line.append(')');
        sEvents.add(line.toString());
        Log.i(TAG, line.toString());
    }

    public static synchronized void endTimedEvent(String eventId) {
        sOpenTimedEvents.remove(eventId);
        Log.i(TAG, "endTimedEvent(" + eventId + ")");
    }

    public static void onPageView() {
        Log.i(TAG, "onPageView()");
    }

    public static void setUserId(String userId) {
        sUserId = userId;
        Log.i(TAG, "setUserId(" + userId + ")");
    }

    public static void setAge(int age) {
        sAge = age;
        Log.i(TAG, "setAge(" + age + ")");
    }

    public static void setGender(byte gender) {
        sGender = gender;
        Log.i(TAG, "setGender(" + gender + ")");
    }

    public static void setVersionName(String versionName) {
        sVersionName = versionName;
    }

    public static void setReportLocation(boolean reportLocation) {
        sReportLocation = reportLocation;
    }

    public static void setUseHttps(boolean useHttps) {
        sUseHttps = useHttps;
    }

    public static void setCatalogIntentName(String intentName) {
        sCatalogIntentName = intentName;
    }

    public static void enableAppCircle() {
        sAppCircleEnabled = true;
    }

    public static AppCircle getAppCircle() {
        return sAppCircle;
    }
}
