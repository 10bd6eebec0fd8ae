/*
 * Reports an app start to up to three SDKs, each gated by its own boolean resource flag. A
 * non-null saved state means the activity is being recreated, so nothing is reported then. The
 * flags are read from resources on every call.
 */
package com.welberex.biglib.utils.tracking.startapp;

import android.app.Activity;
import android.os.Bundle;

import com.welberex.biglib.R;
import com.welberex.biglib.utils.appsflyer.AppsFlyerAdapter;
import com.welberex.biglib.utils.pushwoosh.PushWooshHelper;
import com.sponsorpay.sdk.android.advertiser.SponsorPayAdvertiser;

public class StartAppTracker {

    public static void trackAppStarts(Activity activity, Bundle saveInstanceState) {
        // Rotation or process restore passes a saved Bundle, and this check skips it, so only a
        // fresh launch is counted.
        if (saveInstanceState == null) {
            if (activity.getResources().getBoolean(R.bool.apps_flyer_enable)) {
                AppsFlyerAdapter.trackAppStarts(activity);
            }
            if (activity.getResources().getBoolean(R.bool.pushwoosh_enable)) {
                PushWooshHelper.onStartApp(activity);
            }
            if (activity.getResources().getBoolean(R.bool.spobsor_pay_enable)) {
                // Registers with the Application rather than the Activity.
                SponsorPayAdvertiser.register(activity.getApplication());
            }
        }
    }

}
