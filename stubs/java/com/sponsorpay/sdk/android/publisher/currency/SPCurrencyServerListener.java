// Stand-in for the SponsorPay publisher SDK's virtual currency server listener.
package com.sponsorpay.sdk.android.publisher.currency;

public interface SPCurrencyServerListener {

	void onSPCurrencyServerError(CurrencyServerAbstractResponse response);

	void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);
}
