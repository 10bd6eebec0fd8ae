// Stand-in for the Pushwoosh SDK's PushManager (com.arellomobile.android.push): registration on
// onStartup (with the app id and sender id given) and unregistration are reported through
// android.util.Log under the tag "PushManager".
package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    private final String mAppId;
    private final String mSenderId;

    public PushManager(Context context, String appId, String senderId) {
        mAppId = appId;
        mSenderId = senderId;
    }

    public void onStartup(Context context) {
        Log.i(TAG, "register(" + mAppId + ", " + mSenderId + ")");
    }

    public void unregister() {
        Log.i(TAG, "unregister()");
    }
}
