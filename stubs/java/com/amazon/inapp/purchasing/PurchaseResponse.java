// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing): the answer to
// PurchasingManager.initiatePurchaseRequest.
package com.amazon.inapp.purchasing;

public final class PurchaseResponse {

	public enum PurchaseRequestStatus {
		SUCCESSFUL,
		FAILED
	}

	private final PurchaseRequestStatus mStatus;
	private final Receipt mReceipt;

	PurchaseResponse(PurchaseRequestStatus status, Receipt receipt) {
		mStatus = status;
		mReceipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return mStatus;
	}

	/** The receipt of a SUCCESSFUL purchase; null otherwise. */
	public Receipt getReceipt() {
		return mReceipt;
	}
}
