// Stand-in for the SponsorPay publisher SDK's offer banner listener: told whether a banner came.
package com.sponsorpay.sdk.android.publisher;

import android.view.View;

public interface SPOfferBannerListener {

	void onSPOfferBannerAvailable(View banner);

	void onSPOfferBannerNotAvailable();
}
