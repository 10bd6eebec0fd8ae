package com.welberex.biglib.utils.flurry;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welberex.biglib.R;
import com.arellomobile.android.push.utils.GeneralUtils;
import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * FlurryAgentAdapter - wrapper around FlurryAgent.
 */
public class FlurryAgentAdapter {

	private static FlurryAgentAdapter sFlurryAgentInstance;
	
	/**
	 * Singleton
	 * 
	 * @return the shared adapter, created on first call
	 */
	public synchronized static FlurryAgentAdapter getInstance(final Activity activity) {
		// Only the first caller's activity is used for setup; later activity arguments are
		// ignored. The synchronized modifier keeps two concurrent first calls from running the
		// global init twice.
		if (sFlurryAgentInstance == null) {
			sFlurryAgentInstance = new FlurryAgentAdapter(activity);
		}

		return sFlurryAgentInstance;
	}
    
    /**
     * Construction applies the global FlurryAgent settings once, before any session or event goes
     * through this adapter.
     */
    private FlurryAgentAdapter(final Activity activity) {
		makeDefaultFlurryInit(activity);
	}

    /**
     * The API key comes from resources. Each onStartSession should be paired with onEndSession for
     * the same activity.
     */
    public void onStartSession(final Activity activity) {
        FlurryAgent.onStartSession(activity, activity.getString(R.string.flurry_api_key));
    }

    public void onEndSession(final Activity activity) {
        FlurryAgent.onEndSession(activity);
    }

    public void logEvent(final String sEventId) {
        logEvent(sEventId, false);
    }

    /**
     * With needEndEvent true the event is timed and stays open until logEventEnds is called with
     * the same id.
     */
    public void logEvent(final String sEventId, final boolean needEndEvent) {
        logEvent(sEventId, null, needEndEvent);
    }

    public void logEvent(final String sEventId, final Map<String, String> mp) {
        logEvent(sEventId, mp, false);
    }

    public void logEvent(final String sEventId, final Map<String, String> mp,
            final boolean needEndEvent) {
        FlurryAgent.logEvent(sEventId, mp, needEndEvent);
    }
    
    /**
     * Marks the end of a timed event started with logEvent(..., true).
     * 
     * @param sEventId - The event Id
     */
    public void logEventEnds(final String sEventId) {
    	FlurryAgent.endTimedEvent(sEventId);
    }

    public void onActivityCreated(final Bundle savedInstanceState) {
        // A page view is counted only when the activity is recreated from saved state, not on its
        // first creation.
        if (savedInstanceState != null) {
            onPageView();
        }
    }

    public void onPageView() {
        FlurryAgent.onPageView();
    }

    /**
     * You can also specify a user ID, which allows you to see behavior per individual.
     * 
     * @param sUserId - Some userId
     */
    public void setUserId(final String sUserId) {
        FlurryAgent.setUserId(sUserId);
    }

    /**
     * You can also specify user information. This information will allow you to see
     * gender and age for the user in the demographics dashboard.
     * 
     * @param age User age
     */
    public void setAge(final int age) {
        FlurryAgent.setAge(age);
    }

    /**
     * Gender is sent as a byte: 1 male, 0 female. makeDefaultFlurryInit starts with -1 for
     * unknown.
     */
    public void setGenderMale() {
        FlurryAgent.setGender((byte) 1);
    }

    public void setGenderFemale() {
        FlurryAgent.setGender((byte) 0);
    }

    private static void makeDefaultFlurryInit(final Activity activity) {
        // call this if you want your sessions to be broken by location
        FlurryAgent.setReportLocation(true);

        // send reports over https
        FlurryAgent.setUseHttps(true);

        // this will add version code to your app tracking
        try {
            // If the package can't be found, the version is left unset and init continues.
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            // The version code is sent, not versionName; for example, versionCode 12 is reported
            // as "12".
            FlurryAgent.setVersionName(String.valueOf(pinfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // skip
        }

        // The device UUID is the default user id, and setUserId can replace it later.
        FlurryAgent.setUserId(GeneralUtils.getDeviceUUID(activity));

        // gender unknown
        FlurryAgent.setGender((byte) -1);
    }
}
