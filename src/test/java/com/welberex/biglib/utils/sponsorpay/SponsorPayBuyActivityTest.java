/*
 * Opens SponsorPayBuyActivity in one-app mode and checks its result. Without an offered
 * interstitial it ends with NOTHING_AVAILABLE. With one, it stays open and shows the offer wall,
 * and once coins are credited, a pause and resume end it with OK.
 */
package com.welberex.biglib.utils.sponsorpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sponsorpay.sdk.android.publisher.OfferWallActivity;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.welberex.biglib.utils.sponsorpay.SponsorPayBuyActivity.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SponsorPayBuyActivityTest {

	@Test
	public void oneAppInterstitial() {
		// No interstitial is offered yet, so the screen has nothing to show.
		assertEquals(Result.NOTHING_AVAILABLE, result(oneApp()));
		SponsorPayPublisher.offerInterstitial("Install a game");
		ActivityController<SponsorPayBuyActivity> shown = oneApp();
		shadowOf(Looper.getMainLooper()).idle();
		// With an offer, it stays open instead of finishing with a result.
		assertFalse(shown.get().isFinishing());
		Intent offer = shadowOf(shown.get()).getNextStartedActivity();
		assertEquals(OfferWallActivity.class.getName(), offer.getComponent().getClassName());
		SponsorPayPublisher.creditCoins(1);
		// Coins credited while the offer wall is up are picked up on resume.
		assertEquals(Result.OK, result(shown.pause().resume()));
	}

	/**
	 * Builds an explicit intent with OPEN_ONE_APP true, and setup runs the activity through
	 * resume.
	 */
	private static ActivityController<SponsorPayBuyActivity> oneApp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SponsorPayBuyActivity.class);
		return Robolectric.buildActivity(SponsorPayBuyActivity.class,
				intent.putExtra(SponsorPayBuyActivity.OPEN_ONE_APP, true)).setup();
	}

	private static Object result(ActivityController<SponsorPayBuyActivity> controller) {
		// Idles first so work posted by the activity has set its result before the RESULT extra is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(controller.get()).getResultIntent().getSerializableExtra(SponsorPayBuyActivity.RESULT);
	}
}
