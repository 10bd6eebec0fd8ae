/*
 * Holds one process-wide instance that starts PaymentHelperActivity with optional extras and
 * relays the outcome to a listener. Only the listener from the latest makePayment call is kept, so
 * results for an earlier request reach the newest listener. The package-private notify methods are
 * called by PaymentHelperActivity and PaymentBroadcast.
 */
package com.welberex.biglib.utils.payment;

import android.app.Activity;
import android.content.Intent;

public class PaymentFacade {

	/**
	 * Never cleared after a result, so it keeps receiving later notifications until replaced.
	 */
	private PaymentListener mListener;
	
	public interface PaymentListener {
		void onPayment(String credits);

		void notifyPaymentFailed();

		void notifyPaymentCanceled();
	}

	private PaymentFacade() {
	}

	public static PaymentFacade getInstance() {
		return Holder.sPaymentInstance;
	}

	/**
	 * The instance is built when getInstance first touches Holder, and class initialization makes
	 * that thread-safe.
	 */
	private static class Holder {
		public static PaymentFacade sPaymentInstance = new PaymentFacade();
	}

	public void makePayment(Activity activity, String displayString,
			PaymentListener listener) {
		// Defaults are no product name, icon 0 and multiplier 1.0. PaymentHelperActivity applies
		// only icon ids above zero, so 0 leaves the icon unset.
		makePayment(activity, displayString, null, 0, 1., listener);
	}
	
	public void makePayment(Activity activity, String displayString, String productName, double creditsMultiplier, PaymentListener listener) {
		makePayment(activity, displayString, productName, 0, creditsMultiplier, listener);
	}

	public void makePayment(Activity activity, String displayString, String productName, Integer iconToShow, Double creditsMultiplier, PaymentListener listener) {
		// With a null listener nothing starts and the previous listener stays.
		if (listener!=null) {
			mListener = listener;
			Intent paymentRequest = new Intent(activity, PaymentHelperActivity.class);
			// Only non-null values become extras, so the hasExtra checks in PaymentHelperActivity
			// can tell which ones were given.
			if (displayString!=null) paymentRequest.putExtra(PaymentHelperActivity.DISPLAY_STRING, displayString);
			if (productName!=null) paymentRequest.putExtra(PaymentHelperActivity.PRODUCT_NAME_STRING, productName);
			if (iconToShow!=null) paymentRequest.putExtra(PaymentHelperActivity.ICON_TO_SHOW, iconToShow);
			if (creditsMultiplier!=null) paymentRequest.putExtra(PaymentHelperActivity.CREDITS_MULTIPLIER, creditsMultiplier);
			activity.startActivity(paymentRequest);
		}
	}

	void notifyPayment(String credits) {
		if (mListener!=null) mListener.onPayment(credits);
	}

	void notifyPaymentFailed() {
		if (mListener!=null) mListener.notifyPaymentFailed();
	}

	void notifyPaymentCanceled() {
		if (mListener!=null) mListener.notifyPaymentCanceled();
	}

}
