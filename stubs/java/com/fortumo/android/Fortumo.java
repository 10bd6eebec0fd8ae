// Stand-in for the Fortumo mobile payments SDK's entry point (com.fortumo.android.Fortumo).
// Payments are unpaid (canceled) unless a test's own call (setNextPaymentPaid) pays the next one.
// With enablePaymentBroadcast on, each payment outcome is also broadcast with that permission.
package com.fortumo.android;

import android.content.Context;
import android.content.Intent;

public final class Fortumo {

	static final String ACTION_PAYMENT_STATUS_CHANGED = "com.fortumo.android.PAYMENT_STATUS_CHANGED";
	static final int STATUS_CANCELED = 0;
	static final int STATUS_BILLED = 2;

	private static String sBroadcastPermission;
	private static Integer sNextPaidCredits;

	private Fortumo() {
	}

	public static synchronized void enablePaymentBroadcast(Context context, String permission) {
		sBroadcastPermission = permission;
	}

	/** Test set-up: the next payment is paid with this base amount of credits. */
	public static synchronized void setNextPaymentPaid(int credits) {
		sNextPaidCredits = credits;
	}

	static synchronized Integer takeNextPaidCredits() {
		Integer credits = sNextPaidCredits;
		sNextPaidCredits = null;
		return credits;
	}

	static void broadcast(Context context, PaymentResponse response) {
		String permission;
		synchronized (Fortumo.class) {
			permission = sBroadcastPermission;
		}
		if (permission != null) {
			Intent intent = new Intent(ACTION_PAYMENT_STATUS_CHANGED)
					.setPackage(context.getPackageName())
					.putExtra("billing_status", response.mBillingStatus)
					.putExtra("credit_amount", response.getCreditAmount());
			context.sendBroadcast(intent, permission);
		}
	}
}
