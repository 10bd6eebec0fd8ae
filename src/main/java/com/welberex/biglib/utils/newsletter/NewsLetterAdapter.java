/*
 * Opens SubscriberActivity for a result and passes the app name under the "Application Name"
 * extra. The caller receives the outcome under SUBSCRIBE_REQUEST_CODE.
 */
package com.welberex.biglib.utils.newsletter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welberex.biglib.R;
import com.welberex.subscriber.SubscriberActivity;

public class NewsLetterAdapter {
	public static final int SUBSCRIBE_REQUEST_CODE = 1;
	

	public static void showNewsLetter(Context context) {
		showNewsLetter(context, null);
	}

	public static void showNewsLetter(Context context, String appName) {
		if (null != context) {
			// A null appName falls back to the app_name string resource.
			String applicationName = appName!=null ? appName : context.getString(R.string.app_name);

			Intent intent = new Intent(context, SubscriberActivity.class);
			intent.putExtra("Application Name",
					applicationName);

			// startActivityForResult exists only on Activity, so any other Context type throws
			// ClassCastException. A null context does nothing.
			Activity activity = (Activity) context;
			activity.startActivityForResult(intent, SUBSCRIBE_REQUEST_CODE);
		}
	}
}
