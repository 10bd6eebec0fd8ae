// Stand-in for the SponsorPay advertiser SDK: reports the app's registration through
// android.util.Log.i, tag "SponsorPayAdvertiser".
package com.sponsorpay.sdk.android.advertiser;

import android.content.Context;
import android.util.Log;

public final class SponsorPayAdvertiser {

	private SponsorPayAdvertiser() {
	}

	public static void register(Context context) {
		Log.i("SponsorPayAdvertiser", "register(" + context.getPackageName() + ")");
	}
}
