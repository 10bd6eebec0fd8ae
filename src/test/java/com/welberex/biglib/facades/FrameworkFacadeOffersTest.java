/*
 * Calls FrameworkFacade's offer entry points from a plain set-up activity and checks what they
 * start. The tests cover the extras each makePayment overload puts on the payment screen's intent
 * and the request code and one-app flag of the offer screen. They also check that a banner reaches
 * only listeners still registered when the main looper runs.
 */
package com.welberex.biglib.facades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.welberex.biglib.utils.payment.PaymentFacade;
import com.welberex.biglib.utils.payment.PaymentHelperActivity;
import com.welberex.biglib.utils.sponsorpay.BannerFacade.BannerHelperCallBack;
import com.welberex.biglib.utils.sponsorpay.SponsorPayBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class FrameworkFacadeOffersTest {

	/**
	 * JUnit builds a new test object for each test method, so each test gets its own activity with
	 * an empty started-activity queue.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void makePaymentFormsPassExtras() {
		// The callbacks do nothing; only the intent that gets started matters here.
		PaymentFacade.PaymentListener listener = new PaymentFacade.PaymentListener() {
			public void onPayment(String credits) {
			}

			public void notifyPaymentFailed() {
			}

			public void notifyPaymentCanceled() {
			}
		};
		FrameworkFacade.makePayment(activity, "Pack", listener);
		// The short form gives a multiplier of 1.0, icon 0 and no product name.
		assertEquals("{creditsMultiplier=1.0, display_string=Pack, icon_to_show=0}", started());
		FrameworkFacade.makePayment(activity, "Pack", "p", 2.0, listener);
		assertEquals("{creditsMultiplier=2.0, display_string=Pack, icon_to_show=0, product_name_string=p}", started());
		// With an icon given, 7 here, the intent carries no creditsMultiplier extra at all.
		FrameworkFacade.makePayment(activity, "Pack", "p", 7, null, listener);
		assertEquals("{display_string=Pack, icon_to_show=7, product_name_string=p}", started());
		// With no listener, no payment screen is started.
		FrameworkFacade.makePayment(activity, "Pack", null);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Pops the latest started intent and checks that it targets PaymentHelperActivity. It then
	 * copies the extras into a TreeMap so toString lists keys sorted, whatever order the Bundle
	 * keeps.
	 */
	private String started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentHelperActivity.class.getName(), intent.getComponent().getClassName());
		Bundle extras = intent.getExtras();
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		for (String key : extras.keySet()) {
			map.put(key, extras.get(key));
		}
		return map.toString();
	}

	@Test
	public void sponsorPayActivityForms() {
		FrameworkFacade.showSponsorPayActivity(activity, 7);
		assertSponsorPayStarted(7, false);
		FrameworkFacade.showSponsorPayActivity(activity, 8, true);
		assertSponsorPayStarted(8, true);
	}

	private void assertSponsorPayStarted(int requestCode, boolean openOneApp) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SponsorPayBuyActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// The default is the opposite of the expected value, so a missing extra fails rather than
		// passing.
		assertEquals(openOneApp, started.intent.getBooleanExtra("open_one_app", !openOneApp));
	}

	@Test
	public void bannerReachesRegisteredListenersOnly() {
		List<View> removedGot = new ArrayList<View>();
		List<View> keptGot = new ArrayList<View>();
		BannerHelperCallBack removed = removedGot::add;
		BannerHelperCallBack kept = keptGot::add;
		// An offer exists before any listener registers.
		SponsorPayPublisher.offerBanner("Banner");
		FrameworkFacade.addBannerListener(activity, removed);
		FrameworkFacade.addBannerListener(activity, kept);
		FrameworkFacade.removeBannerListener(removed);
		// Delivery happens only when the main looper runs, after removed has already left, so
		// removed gets nothing and kept gets exactly one view.
		shadowOf(Looper.getMainLooper()).idle();
		// kept leaves only after the idle, so its one delivery is counted.
		FrameworkFacade.removeBannerListener(kept);
		assertEquals(0, removedGot.size());
		assertEquals(1, keptGot.size());
	}
}
