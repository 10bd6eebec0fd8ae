/*
 * Receives asynchronous results from the Amazon in-app purchasing library and passes them on to
 * the game. A successful user-id lookup is stored on the activity. Item data becomes per-SKU price
 * strings. Successful purchases and restored receipts are handed to native code by SKU. The
 * observer must be registered before the requests it answers are issued, which
 * GameActivity.initAmazonPurchase does.
 */
package com.arellomobile.purchase.amazon;

import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.arellomobile.stickylinky.GameActivity;

import java.util.Map;

public class AmazonPurchaseObserver extends BasePurchasingObserver {
	
	private final GameActivity mGameActivity;
	
	public AmazonPurchaseObserver(GameActivity activity) {
		// The base observer takes the context. The typed reference is kept separately so that
		// setCurrentUser can be reached.
		super(activity);
		mGameActivity = activity;
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
		// Other statuses are ignored, so the current user keeps its previous value, which is null
		// until a lookup succeeds.
		if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
			String userId = getUserIdResponse.getUserId();
			mGameActivity.setCurrentUser(userId);
		}
	}

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
		if (itemDataResponse.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL) {
			Map<String, Item> items = itemDataResponse.getItemData();
			for (String key : items.keySet()) {
				Item i = items.get(key);
				Log.i("Purchase", "Set price: " + i.getSku() + " " + i.getPrice());
				// A dollar sign is prefixed here. On the Android path, resource price strings are
				// passed through unchanged.
				GameActivity.SetPurchasePrice(i.getSku(), "$" + i.getPrice());
			}
		}
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
            GameActivity.BuyPurchase(purchaseResponse.getReceipt().getSku());
        }
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
		// Each restored receipt goes to native code the same way as a fresh purchase.
		for(Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
			GameActivity.BuyPurchase(receipt.getSku());
		}
	}

}
