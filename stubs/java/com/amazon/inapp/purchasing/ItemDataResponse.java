// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing): the answer to
// PurchasingManager.initiateItemDataRequest, the catalog's items for the requested skus.
package com.amazon.inapp.purchasing;

import java.util.Map;

public final class ItemDataResponse {

	public enum ItemDataRequestStatus {
		SUCCESSFUL
	}

	private final ItemDataRequestStatus mStatus;
	private final Map<String, Item> mItemData;

	ItemDataResponse(ItemDataRequestStatus status, Map<String, Item> itemData) {
		mStatus = status;
		mItemData = itemData;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return mStatus;
	}

	/** The found items by sku. */
	public Map<String, Item> getItemData() {
		return mItemData;
	}
}
