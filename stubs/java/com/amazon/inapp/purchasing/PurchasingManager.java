// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing): the store's entry point.
// Requests are answered to the registered observer on the main thread, as the SDK does. The catalog
// is empty and every purchase is unpaid until a test's own calls (addCatalogItem, setPaid) say otherwise.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager {

	private static BasePurchasingObserver sObserver;
	private static final Map<String, String> sCatalog = new HashMap<String, String>();
	private static final Set<String> sPaidSkus = new HashSet<String>();
	private static final Map<String, Receipt> sReceipts = new LinkedHashMap<String, Receipt>();

	private PurchasingManager() {
	}

	public static synchronized void registerObserver(final BasePurchasingObserver observer) {
		sObserver = observer;
		post(new Runnable() {
			public void run() {
				observer.onSdkAvailable(true);
			}
		});
	}

	/** Answers with the device's ANDROID_ID as the user id; FAILED when the device has none. */
	public static synchronized void initiateGetUserIdRequest() {
		final BasePurchasingObserver observer = sObserver;
		if (observer == null) {
			return;
		}
		String userId = Settings.Secure.getString(observer.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		final GetUserIdResponse response = userId == null
				? new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.FAILED, null)
				: new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, userId);
		post(new Runnable() {
			public void run() {
				observer.onGetUserIdResponse(response);
			}
		});
	}

	/** Answers with an Item for each requested sku the catalog holds. */
	public static synchronized void initiateItemDataRequest(Set<String> skus) {
		final BasePurchasingObserver observer = sObserver;
		if (observer == null) {
			return;
		}
		Map<String, Item> items = new HashMap<String, Item>();
		for (String sku : skus) {
			String price = sCatalog.get(sku);
			if (price != null) {
				items.put(sku, new Item(sku, price));
			}
		}
		final ItemDataResponse response = new ItemDataResponse(ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL, items);
		post(new Runnable() {
			public void run() {
				observer.onItemDataResponse(response);
			}
		});
	}

	/** A paid sku's purchase succeeds and keeps its receipt; any other purchase FAILED (unpaid). */
	public static synchronized void initiatePurchaseRequest(String sku) {
		final BasePurchasingObserver observer = sObserver;
		if (observer == null) {
			return;
		}
		final PurchaseResponse response;
		if (sPaidSkus.contains(sku)) {
			Receipt receipt = new Receipt(sku);
			sReceipts.put(sku, receipt);
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, receipt);
		} else {
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		}
		post(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
	}

	/** Answers the receipts of the purchases paid so far (BEGINNING is the only offset). */
	public static synchronized void initiatePurchaseUpdatesRequest(Offset offset) {
		final BasePurchasingObserver observer = sObserver;
		if (observer == null) {
			return;
		}
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(new LinkedHashSet<Receipt>(sReceipts.values()));
		post(new Runnable() {
			public void run() {
				observer.onPurchaseUpdatesResponse(response);
			}
		});
	}

	/** Test-only: puts an item with its price (e.g. "0.99") in the store's catalog. */
	public static synchronized void addCatalogItem(String sku, String price) {
		sCatalog.put(sku, price);
	}

	/** Test-only: the user pays for this sku, so its purchase requests succeed. */
	public static synchronized void setPaid(String sku) {
		sPaidSkus.add(sku);
	}

	/** Test-only: forgets the observer, catalog, paid skus and receipts. */
	public static synchronized void reset() {
		sObserver = null;
		sCatalog.clear();
		sPaidSkus.clear();
		sReceipts.clear();
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
