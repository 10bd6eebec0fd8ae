/*
 * Builds a Fortumo payment request from the extras set by PaymentFacade, starts it in onCreate and
 * forwards the outcome to PaymentFacade. Success, failure and cancel notify the facade and then
 * finish. Pending and alternative-method results are only logged and leave the activity open. It
 * also enables payment broadcasts under a permission name derived from the package, which
 * PaymentBroadcast handles.
 */
package com.welberex.biglib.utils.payment;

import android.os.Bundle;
import android.util.Log;

import com.welberex.biglib.R;
import com.fortumo.android.Fortumo;
import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentRequestBuilder;
import com.fortumo.android.PaymentResponse;

public class PaymentHelperActivity extends PaymentActivity {
	/**
	 * Joined to the package name, so com.example.app gives
	 * com.example.app.permission.PAYMENT_BROADCAST_PERMISSION.
	 */
	private static final String BROADCAST = ".permission.PAYMENT_BROADCAST_PERMISSION";
	
	public static final String DISPLAY_STRING = "display_string";
	public static final String PRODUCT_NAME_STRING = "product_name_string";
	public static final String ICON_TO_SHOW = "icon_to_show";
	public static final String CREDITS_MULTIPLIER = "creditsMultiplier";


	@Override
	protected void onCreate(Bundle saveInstanceState) {
	    super.onCreate(saveInstanceState);
	    
	    Fortumo.enablePaymentBroadcast(this, getPackageName() + BROADCAST);

	    PaymentRequestBuilder builder = new PaymentRequestBuilder();
	    if (getIntent().hasExtra(DISPLAY_STRING)) builder.setDisplayString(getIntent().getStringExtra(DISPLAY_STRING));
		if (getIntent().hasExtra(PRODUCT_NAME_STRING)) builder.setProductName(getIntent().getStringExtra(PRODUCT_NAME_STRING));
		if (getIntent().hasExtra(ICON_TO_SHOW)) {
			// Because hasExtra was checked first, the default is used only if the extra is not an
			// int. Ids of 0 or below are skipped, so PaymentFacade's default 0 leaves the
			// builder's icon unset.
			int iconId = getIntent().getIntExtra(ICON_TO_SHOW, R.drawable.icon);
			if (iconId>0) builder.setIcon(iconId);
		}
		if (getIntent().hasExtra(CREDITS_MULTIPLIER)) {
			// A multiplier of zero or less is ignored: 0 keeps the builder's own value, while 1.5
			// is applied.
			double multiplier = getIntent().getDoubleExtra(CREDITS_MULTIPLIER, 0.);
			if (multiplier>0) builder.setCreditsMultiplier(multiplier);
		}
		
	    // Any extra that is absent leaves the builder's setting untouched.
	    makePayment(builder.build());
	}
	
	@Override
    protected void onPaymentCanceled(PaymentResponse paymentResponse) {
        // User canceled the payment
		Log.d(getClass().getSimpleName(), "onPaymentCanceled");
		PaymentFacade.getInstance().notifyPaymentCanceled();
		finish();
    }

    @Override
    protected void onPaymentSuccess(PaymentResponse paymentResponse) {
    	String creditAmount = paymentResponse.getCreditAmount();
    	
    	Log.d(getClass().getSimpleName(), "onPaymentSuccess: amount = " + creditAmount);
		PaymentFacade.getInstance().notifyPayment(creditAmount);
		finish();
    }

    @Override
    protected void onPaymentFailed(PaymentResponse paymentResponse) {
    	Log.d(getClass().getSimpleName(), "onPaymentFailed");
    	PaymentFacade.getInstance().notifyPaymentFailed();
    	finish();
    }

    /**
     * The facade's listener hears nothing for this outcome.
     */
    @Override
    protected void onPaymentPending(PaymentResponse paymentResponse) {
    	Log.d(getClass().getSimpleName(), "onPaymentPending");
    }

    @Override
    protected void onUseAlternativePaymentMethod(PaymentResponse paymentResponse) {
    	Log.d(getClass().getSimpleName(), "onUseAlternativePaymentMethod");
    }
}
