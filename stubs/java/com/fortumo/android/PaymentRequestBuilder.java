// Stand-in for the Fortumo SDK's payment request builder.
package com.fortumo.android;

public class PaymentRequestBuilder {

	private String mDisplayString;
	private String mProductName;
	private int mIcon;
	private double mCreditsMultiplier = 1.;

	public PaymentRequestBuilder setDisplayString(String displayString) {
		mDisplayString = displayString;
		return this;
	}

	public PaymentRequestBuilder setProductName(String productName) {
		mProductName = productName;
		return this;
	}

	public PaymentRequestBuilder setIcon(int icon) {
		mIcon = icon;
		return this;
	}

	public PaymentRequestBuilder setCreditsMultiplier(double creditsMultiplier) {
		mCreditsMultiplier = creditsMultiplier;
		return this;
	}

	public PaymentRequest build() {
		return new PaymentRequest(mDisplayString, mProductName, mIcon, mCreditsMultiplier);
	}
}
