package com.arellomobile.purchase;

import android.content.Context;

import com.arellomobile.purchase.BillingService.RequestPurchase;
import com.arellomobile.purchase.BillingService.RestoreTransactions;
import com.arellomobile.purchase.Consts.PurchaseState;
import com.arellomobile.purchase.Consts.ResponseCode;

/**
 * Hands the store's answers, as {@link BillingService} reads them, to the one registered
 * {@link PurchaseObserver}. Answers that arrive while no observer is registered are dropped;
 * purchase state changes are still written to the {@link PurchaseDatabase}.
 */
public class ResponseHandler {

    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    private static synchronized PurchaseObserver getObserver() {
        return sPurchaseObserver;
    }

    public static void checkBillingSupportedResponse(boolean supported, String type) {
        PurchaseObserver observer = getObserver();
        if (observer != null) {
            observer.postBillingSupported(supported, type);
        }
    }

    public static void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
        PurchaseObserver observer = getObserver();
        if (observer != null) {
            observer.postRequestPurchaseResponse(request, responseCode);
        }
    }

    public static void responseCodeReceived(RestoreTransactions request,
            ResponseCode responseCode) {
        PurchaseObserver observer = getObserver();
        if (observer != null) {
            observer.postRestoreTransactionsResponse(request, responseCode);
        }
    }

    /**
     * Records the order in the database on a new thread, then tells the observer the owned
     * quantity of the product.
     */
    public static void purchaseResponse(final Context context, final PurchaseState purchaseState,
            final String productId, final String orderId, final long purchaseTime,
            final String developerPayload) {
        new Thread(new Runnable() {
            public void run() {
                int quantity;
                PurchaseDatabase db = new PurchaseDatabase(context);
                try {
                    quantity = db.updatePurchase(orderId, productId, purchaseState,
                            purchaseTime, developerPayload);
                } finally {
                    db.close();
                }
                PurchaseObserver observer = getObserver();
                if (observer != null) {
                    observer.postPurchaseStateChange(purchaseState, productId, quantity,
                            purchaseTime, developerPayload);
                }
            }
        }).start();
    }
}
