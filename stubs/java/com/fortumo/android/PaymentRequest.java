// Stand-in for the Fortumo SDK's payment request: what the payment screen shows (the icon is kept
// but not drawn) and the credits multiplier applied to the paid amount.
package com.fortumo.android;

public class PaymentRequest {

	final String mDisplayString;
	final String mProductName;
	final int mIcon;
	final double mCreditsMultiplier;

	PaymentRequest(String displayString, String productName, int icon, double creditsMultiplier) {
		mDisplayString = displayString;
		mProductName = productName;
		mIcon = icon;
		mCreditsMultiplier = creditsMultiplier;
	}
}
