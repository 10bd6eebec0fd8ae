package com.arellomobile.purchase;

import android.app.Activity;
import android.os.Handler;

import com.arellomobile.purchase.BillingService.RequestPurchase;
import com.arellomobile.purchase.BillingService.RestoreTransactions;
import com.arellomobile.purchase.Consts.PurchaseState;
import com.arellomobile.purchase.Consts.ResponseCode;

/**
 * Receives the store's answers from {@link ResponseHandler}. Every callback runs on the thread of
 * the handler given to the constructor.
 */
public abstract class PurchaseObserver {
    private final Handler mHandler;

    /**
     * The activity is the one the purchases are made from; subclasses keep it if they need it.
     */
    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    /**
     * Answer to a billing support check for the given item type ("inapp" or "subs").
     */
    public abstract void onBillingSupported(boolean supported, String type);

    /**
     * An order of itemId changed state. quantity is the number of the item now owned.
     */
    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    /**
     * The store's answer to a purchase request; a paid order arrives later through
     * onPurchaseStateChange.
     */
    public abstract void onRequestPurchaseResponse(RequestPurchase request,
            ResponseCode responseCode);

    /**
     * The store's answer to a restore request, after the restored orders were delivered.
     */
    public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
            ResponseCode responseCode);

    void postBillingSupported(final boolean supported, final String type) {
        mHandler.post(new Runnable() {
            public void run() {
                onBillingSupported(supported, type);
            }
        });
    }

    void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId,
            final int quantity, final long purchaseTime, final String developerPayload) {
        mHandler.post(new Runnable() {
            public void run() {
                onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime,
                        developerPayload);
            }
        });
    }

    void postRequestPurchaseResponse(final RequestPurchase request,
            final ResponseCode responseCode) {
        mHandler.post(new Runnable() {
            public void run() {
                onRequestPurchaseResponse(request, responseCode);
            }
        });
    }

    void postRestoreTransactionsResponse(final RestoreTransactions request,
            final ResponseCode responseCode) {
        mHandler.post(new Runnable() {
            public void run() {
                onRestoreTransactionsResponse(request, responseCode);
            }
        });
    }
}
