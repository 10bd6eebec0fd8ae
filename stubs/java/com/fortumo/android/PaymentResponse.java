// Stand-in for the Fortumo SDK's payment response: billing status and credited amount.
package com.fortumo.android;

public class PaymentResponse {

	final int mBillingStatus;
	private final String mCreditAmount;

	PaymentResponse(int billingStatus, String creditAmount) {
		mBillingStatus = billingStatus;
		mCreditAmount = creditAmount;
	}

	public String getCreditAmount() {
		return mCreditAmount;
	}
}
