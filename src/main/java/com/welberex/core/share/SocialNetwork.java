package com.welberex.core.share;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One entry of the share dialog: the app's name and icon, and the intent that shares the message
 * with it.
 */
public class SocialNetwork {
	private final Intent mIntent;
	private final Drawable mIcon;
	private final String mAppName;
	private final String mMessage;

	public SocialNetwork(Intent intent, Drawable icon, String appName, String message) {
		mIntent = intent;
		mIcon = icon;
		mAppName = appName;
		mMessage = message;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getMessage() {
		return mMessage;
	}
}
