// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing): the proof of one paid purchase.
package com.amazon.inapp.purchasing;

public final class Receipt {

	private final String mSku;

	Receipt(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
