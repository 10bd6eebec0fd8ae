/*
 * Runs payments through the facade and its payment screen, recording each listener callback in
 * order. A payment with nothing queued is canceled, and a paid one reports its credits twice.
 * Status broadcasts sent afterwards reach the listener only once, as a failure.
 */
package com.welberex.biglib.utils.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fortumo.android.Fortumo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/**
	 * Shared by both pay calls, so the second call's entries follow the first's.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void outcomesAndBroadcastsReachListener() {
		Activity activity = pay();
		assertEquals(Arrays.asList("canceled"), calls);
		// 10 credits times the 1.5 multiplier passed in pay give the "15" reported.
		Fortumo.setNextPaymentPaid(10);
		pay();
		// The payment screen's answer, then PaymentBroadcast's for the broadcast status 2.
		assertEquals(Arrays.asList("canceled", "paid 15", "paid 15"), calls);
		calls.clear();
		String pkg = activity.getPackageName();
		for (int status : new int[] {3, 1, 4, 9}) {
			// Each broadcast targets the app's package and requires the permission built from it;
			// all carry 5 credits.
			activity.sendBroadcast(new Intent("com.fortumo.android.PAYMENT_STATUS_CHANGED").setPackage(pkg)
					.putExtra("billing_status", status).putExtra("credit_amount", "5"),
					pkg + ".permission.PAYMENT_BROADCAST_PERMISSION");
		}
		// Broadcasts are delivered when the main looper runs. Of statuses 3, 1, 4 and 9, only one
		// yields a callback, a failure, and none pays.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("failed"), calls);
	}

	private Activity pay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PaymentFacade.getInstance().makePayment(activity, "Level pack", "pack", 1.5, new PaymentFacade.PaymentListener() {
			public void onPayment(String credits) {
				calls.add("paid " + credits);
			}

			public void notifyPaymentFailed() {
				calls.add("failed");
			}

			public void notifyPaymentCanceled() {
				calls.add("canceled");
			}
		});
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The intent the facade started is handed to the payment screen itself.
		Activity payment = Robolectric.buildActivity(PaymentHelperActivity.class, started).setup().get();
		// Lets the screen's posted work run, so it reaches its outcome before the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(payment.isFinishing());
		return activity;
	}
}
