// Stand-in for the Pushwoosh SDK's GeneralUtils (com.arellomobile.android.push.utils): the device
// UUID is derived from the device's ANDROID_ID, so it stays the same on one device.
package com.arellomobile.android.push.utils;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GeneralUtils {

    public static String getDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
