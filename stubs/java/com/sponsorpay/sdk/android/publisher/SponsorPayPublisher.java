// Stand-in for the SponsorPay publisher SDK's entry point (com.sponsorpay.sdk.android.publisher):
// offer wall, one-app interstitial, virtual currency server and offer banner. Nothing is on offer
// and no coins are earned until a test's own calls (offerInterstitial, offerBanner, creditCoins)
// say otherwise. Answers reach the listener on the main thread, as the SDK's network answers do.
package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public final class SponsorPayPublisher {

	private static String sInterstitialOffer;
	private static String sBannerOffer;
	private static double sEarnedCoins;

	private SponsorPayPublisher() {
	}

	/** Test set-up: the next interstitial request finds this offer. */
	public static synchronized void offerInterstitial(String offer) {
		sInterstitialOffer = offer;
	}

	/** Test set-up: the next banner request finds this offer. */
	public static synchronized void offerBanner(String offer) {
		sBannerOffer = offer;
	}

	/** Test set-up: the user earns coins, reported by the next coin request. */
	public static synchronized void creditCoins(double coins) {
		sEarnedCoins += coins;
	}

	public static Intent getIntentForOfferWallActivity(Context context, String userId) {
		return new Intent(context, OfferWallActivity.class).putExtra(OfferWallActivity.EXTRA_USER_ID, userId);
	}

	public static void loadShowInterstitial(final Activity activity, final String userId,
			final InterstitialLoader.InterstitialLoadingStatusListener listener, Boolean shouldStayOpen,
			String backgroundUrl, String skinName, int loadingTimeoutSecs, String overridingAppId) {
		final String offer;
		synchronized (SponsorPayPublisher.class) {
			offer = sInterstitialOffer;
			sInterstitialOffer = null;
		}
		post(new Runnable() {
			public void run() {
				if (offer == null) {
					listener.onNoInterstitialAvailable();
				} else {
					listener.onWillShowInterstitial();
					activity.startActivity(getIntentForOfferWallActivity(activity, userId)
							.putExtra(OfferWallActivity.EXTRA_OFFER, offer));
				}
			}
		});
	}

	public static void requestNewCoins(Context context, String userId, final SPCurrencyServerListener listener,
			String transactionId, String securityToken, String overridingAppId) {
		post(new Runnable() {
			public void run() {
				double delta;
				synchronized (SponsorPayPublisher.class) {
					delta = sEarnedCoins;
					sEarnedCoins = 0;
				}
				listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(delta));
			}
		});
	}

	public static void requestOfferBanner(final Activity activity, String userId, final SPOfferBannerListener listener) {
		final String offer;
		synchronized (SponsorPayPublisher.class) {
			offer = sBannerOffer;
			sBannerOffer = null;
		}
		post(new Runnable() {
			public void run() {
				if (offer == null) {
					listener.onSPOfferBannerNotAvailable();
				} else {
					TextView banner = new TextView(activity);
					banner.setText(offer);
					listener.onSPOfferBannerAvailable(banner);
				}
			}
		});
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
