/*
 * Receives billing status broadcasts and branches on the billing_status code. Code 2 forwards the
 * credit amount to PaymentFacade and code 3 reports a failure there. Codes 0, 1 and 4 and any
 * other value are only logged.
 */
package com.welberex.biglib.utils.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PaymentBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Bundle.getInt returns 0 for a missing key, so a broadcast without billing_status takes
		// the canceled branch.
		int billingStatus = intent.getExtras().getInt("billing_status");
		if (billingStatus == 2) {
			// Purchase successful; get the amount from the intent
			String creditAmount = intent.getStringExtra("credit_amount");
			Log.d(getClass().getSimpleName(), "onPaymentSuccess: amount = " + creditAmount);
			PaymentFacade.getInstance().notifyPayment(creditAmount);
			
		} else if (billingStatus == 0) {
			// A cancel is only logged here and is not forwarded, unlike the canceled callback in
			// PaymentHelperActivity.
			Log.d(getClass().getSimpleName(), "onPaymentCanceled");
		} else if (billingStatus == 3) {
			Log.d(getClass().getSimpleName(), "onPaymentFailed");
			PaymentFacade.getInstance().notifyPaymentFailed();
		} else if (billingStatus == 1) {
			Log.d(getClass().getSimpleName(), "onPaymentPending");
		} else if (billingStatus == 4) {
			Log.d(getClass().getSimpleName(), "onUseAlternativePaymentMethod");
		} else {
			Log.d(getClass().getSimpleName(), "onReceive. BillingStatus = " + billingStatus);
		}
	}

}
