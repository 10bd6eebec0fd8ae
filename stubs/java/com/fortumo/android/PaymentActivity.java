// Stand-in for the Fortumo SDK's payment screen base class. makePayment shows the request and
// answers on the main thread: canceled, or paid with the request's credits multiplier applied to
// the base amount a test set with Fortumo.setNextPaymentPaid.
package com.fortumo.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class PaymentActivity extends Activity {

	protected void makePayment(PaymentRequest request) {
		TextView screen = new TextView(this);
		screen.setText(request.mProductName == null ? request.mDisplayString
				: request.mDisplayString + "\n" + request.mProductName);
		setContentView(screen);
		Integer credits = Fortumo.takeNextPaidCredits();
		final PaymentResponse response = credits == null
				? new PaymentResponse(Fortumo.STATUS_CANCELED, "0")
				: new PaymentResponse(Fortumo.STATUS_BILLED,
						String.valueOf(Math.round(credits * request.mCreditsMultiplier)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Fortumo.broadcast(PaymentActivity.this, response);
				if (response.mBillingStatus == Fortumo.STATUS_BILLED) {
					onPaymentSuccess(response);
				} else {
					onPaymentCanceled(response);
				}
			}
		});
	}

	protected void onPaymentSuccess(PaymentResponse paymentResponse) {
	}

	protected void onPaymentCanceled(PaymentResponse paymentResponse) {
	}

	protected void onPaymentFailed(PaymentResponse paymentResponse) {
	}

	protected void onPaymentPending(PaymentResponse paymentResponse) {
	}

	protected void onUseAlternativePaymentMethod(PaymentResponse paymentResponse) {
	}
}
