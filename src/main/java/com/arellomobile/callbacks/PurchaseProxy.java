/*
 * Singleton relay between native code and a Purchase implementation. Whoever calls setListener
 * becomes the target, and showPurchase passes a SKU on to that listener's onBuy.
 */
package com.arellomobile.callbacks;

import android.content.Context;
import android.util.Log;

import com.arellomobile.purchase.Purchase;

/**
 * Proxy to call inApp from cpp code via proxy class.
 * It keeps recorded callback just in current session.
 */
public class PurchaseProxy {

    private static final String TAG = "PurchaseHandler";
    private static PurchaseProxy instance = null;

    private Context context = null;
    /**
     * Only one listener is held at a time, and a later setListener replaces the earlier one.
     */
    private Purchase listener = null;

    private PurchaseProxy() {
    }

    public static synchronized PurchaseProxy getInstance() {
        if (instance == null) {
            instance = new PurchaseProxy();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Purchase getListener() {
        return listener;
    }

    public void setListener(Purchase listener) {
        this.listener = listener;
    }

    /**
     * A request made before setListener, or after the listener was set to null, is logged and then
     * dropped; nothing is queued for later.
     */
    public void showPurchase(String skuId) {
        Log.d(TAG, "showPurchase(" + skuId + ")");
        if(getListener() != null) {
            getListener().onBuy(skuId);
        }
    }
}
