// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing): one item of the store's catalog.
package com.amazon.inapp.purchasing;

public final class Item {

	private final String mSku;
	private final String mPrice;

	Item(String sku, String price) {
		mSku = sku;
		mPrice = price;
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
