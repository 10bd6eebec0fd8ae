// Stand-in for the SponsorPay publisher SDK's offer wall screen: a plain screen that shows the
// user id it was opened for and, when opened by an interstitial, the offer.
package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfferWallActivity extends Activity {

	static final String EXTRA_USER_ID = "EXTRA_USER_ID";
	static final String EXTRA_OFFER = "EXTRA_OFFER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = "Offers for " + getIntent().getStringExtra(EXTRA_USER_ID);
		if (getIntent().hasExtra(EXTRA_OFFER)) {
			text += "\n" + getIntent().getStringExtra(EXTRA_OFFER);
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
