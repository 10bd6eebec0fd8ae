package com.welberex.biglib.utils.pushwoosh;

import android.app.Activity;

import com.welberex.biglib.R;
import com.arellomobile.android.push.PushManager;

/**
 * Registers the app for push messages with the Pushwoosh app id and sender id from resources.
 */
public class PushWooshHelper {

	public static void onStartApp(Activity activity) {
		PushManager pushManager = new PushManager(activity,
				activity.getString(R.string.pushwoosh_api_key),
				activity.getString(R.string.pushwoosh_sender_id));
		pushManager.onStartup(activity);
	}

}
