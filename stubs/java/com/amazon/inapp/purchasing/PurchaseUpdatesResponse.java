// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing): the answer to
// PurchasingManager.initiatePurchaseUpdatesRequest, the receipts of the user's paid purchases.
package com.amazon.inapp.purchasing;

import java.util.Set;

public final class PurchaseUpdatesResponse {

	private final Set<Receipt> mReceipts;

	PurchaseUpdatesResponse(Set<Receipt> receipts) {
		mReceipts = receipts;
	}

	public Set<Receipt> getReceipts() {
		return mReceipts;
	}
}
