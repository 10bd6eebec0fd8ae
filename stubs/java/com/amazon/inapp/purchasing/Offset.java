// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing): the point in the
// purchase history from which PurchasingManager.initiatePurchaseUpdatesRequest reads receipts.
package com.amazon.inapp.purchasing;

public enum Offset {
	/** The start of the user's purchase history. */
	BEGINNING
}
