/*
 * Robolectric test of unlocking a level pack with offer-wall coins. GameActivity starts
 * SponsorPayBuyActivity for a result, and that activity opens the offer wall. The test hands each
 * activity result back up the chain by hand. With no coins the result is NOT_INSTALL and nothing
 * unlocks; after 3 coins are credited it is OK and the pack unlocks once.
 */
package com.arellomobile.stickylinky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.arellomobile.callbacks.Services;
import com.sponsorpay.sdk.android.publisher.OfferWallActivity;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.welberex.biglib.utils.sponsorpay.SponsorPayBuyActivity;
import com.welberex.biglib.utils.sponsorpay.SponsorPayBuyActivity.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LevelPackTest {

	@Test
	public void offerWallCoinsUnlockLevelPack() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals(Result.NOT_INSTALL, offerWall(game));
		assertEquals(0, unlocks());
		SponsorPayPublisher.creditCoins(3);
		assertEquals(Result.OK, offerWall(game));
		assertEquals(1, unlocks());
	}

	/**
	 * Runs one full round trip and returns the RESULT extra the buy activity reported.
	 */
	private static Object offerWall(GameActivity game) {
		Services.getInstance().showSponsorPay();
		IntentForResult buyStart = shadowOf(game).getNextStartedActivityForResult();
		// The game starts the buy activity with request code 255.
		assertEquals(255, buyStart.requestCode);
		// Robolectric does not run started activities, so the buy activity is built by hand from
		// the intent the game launched.
		SponsorPayBuyActivity buy = Robolectric.buildActivity(SponsorPayBuyActivity.class, buyStart.intent).setup().get();
		Intent wall = shadowOf(buy).getNextStartedActivityForResult().intent;
		assertEquals(OfferWallActivity.class.getName(), wall.getComponent().getClassName());
		// The offer wall returns CANCELED; idling lets any work the buy activity posted finish
		// before its result is read.
		shadowOf(buy).receiveResult(wall, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent result = shadowOf(buy).getResultIntent();
		// Passes the buy activity's result code and intent back to the game, whose result handler
		// decides whether to unlock.
		shadowOf(game).receiveResult(buyStart.intent, shadowOf(buy).getResultCode(), result);
		return result.getSerializableExtra(SponsorPayBuyActivity.RESULT);
	}

	private static long unlocks() {
		return ShadowLog.getLogsForTag("StickyLinkyNative").stream()
				.filter(item -> item.msg.equals("nativeUnlockLevelPack()")).count();
	}
}
