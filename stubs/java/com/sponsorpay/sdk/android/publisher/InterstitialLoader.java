// Stand-in for the SponsorPay publisher SDK's interstitial loader; only its status listener is used.
package com.sponsorpay.sdk.android.publisher;

public final class InterstitialLoader {

	private InterstitialLoader() {
	}

	public interface InterstitialLoadingStatusListener {

		void onWillShowInterstitial();

		void onNoInterstitialAvailable();

		void onInterstitialRequestError();

		void onInterstitialLoadingTimeOut();
	}
}
