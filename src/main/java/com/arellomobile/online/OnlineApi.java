/*
 * Static holder for online-service calls. Each request method logs its arguments under the
 * OpenFeint tag, and the enable and dashboard calls then go through checkOpenFeint. The context
 * and activity passed to the Set methods are kept in static fields shared across the process.
 */
package com.arellomobile.online;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class OnlineApi {

    private static boolean initializedOpenFeint = false;
    private static Activity uiThreadActivity;
    private static Context ctx;

    public static void SubmitHighscoreToOF(int highscore, String leaderboard) {
        Log.d("OpenFeint", String.format("Request to submit score %d to leaderboard %s", highscore, leaderboard));
    }
    public static void SubmitAchievementToOF(String achievement) {
        Log.d("OpenFeint", "Request to unlock achievement " + achievement);
    }
    public static String GetID() {
        Log.d("OpenFeint", "GetID()");
        // Returns a fixed string, which Achievement passes as the leaderboard identifier.
        return "211912";
    }
    public static void EnableOpenFeint() {
        Log.d("OpenFeint", "EnableOpenFeint()");
        checkOpenFeint();
    }
    public static void ShowOpenFeintDashboard(OpenFeintWindowId dashboardType) {
        Log.d("OpenFeint", String.format("Showing open feint dashboard: %s", dashboardType.name()));
        checkOpenFeint();
    }

    public static void checkOpenFeint() {
    }

    public static void SetUiThreadActivity(Activity activity) {
        uiThreadActivity = activity;
    }
    public static void SetContext(Context context) {
        ctx = context;
    }
    private static Context GetContext() {
        // A missing context is only logged and null is still returned, so callers must have run
        // SetContext first.
        if(ctx == null) {
            Log.e("OpenFeint", "About to crash because no one cared to initialize OnlineApi's context");
        }
        return ctx;
    }
}
