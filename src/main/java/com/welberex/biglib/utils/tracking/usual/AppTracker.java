/*
 * Forwards activity lifecycle events to the Flurry adapter obtained for the given activity, each
 * only when the flurry_enable resource is true. onStart begins a session and onStop ends it, so
 * they belong in the matching lifecycle callbacks.
 */
package com.welberex.biglib.utils.tracking.usual;

import android.app.Activity;
import android.os.Bundle;

import com.welberex.biglib.R;
import com.welberex.biglib.utils.flurry.FlurryAgentAdapter;

public class AppTracker {

	public static void onActivityCreated(Activity activity, Bundle saveInstanceState) {
		if (activity.getResources().getBoolean(R.bool.flurry_enable)) {
			// The saved state is passed through unchanged.
			FlurryAgentAdapter.getInstance(activity).onActivityCreated(saveInstanceState);
		}
	}
	
	public static void onStart(Activity activity) {
		if (activity.getResources().getBoolean(R.bool.flurry_enable)) {
			FlurryAgentAdapter.getInstance(activity).onStartSession(activity);
		}
	}
	
	public static void onStop(Activity activity) {
		if (activity.getResources().getBoolean(R.bool.flurry_enable)) {
			FlurryAgentAdapter.getInstance(activity).onEndSession(activity);
		}
	}
	
}
