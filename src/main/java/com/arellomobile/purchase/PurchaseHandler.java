/*
 * Connects the game to in-app billing. It implements Purchase, so onBuy sends a purchase request
 * through BillingService, and an inner observer registered with ResponseHandler receives the
 * replies. The owner must call setActivity and setActivate(true) before onCreate, then forward
 * onStart, onStop and onDestroy; when activation is off, all four lifecycle methods do nothing.
 * Purchase notices are logged, counted in EventsStatistic and passed to GameActivity.BuyPurchase,
 * while mOwnedItems collects owned SKUs from both PurchaseDatabase and live notices. A one-time
 * restore of transactions is guarded by a flag in the activity's private preferences.
 */
package com.arellomobile.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.arellomobile.stickylinky.GameActivity;
import com.arellomobile.stickylinky.common.EventsStatistic;
import com.arellomobile.stickylinky.data.Purchases;

import java.util.HashSet;
import java.util.Set;

/***
 * How to enable purchase in application:
 * - setActivity(GameActivity);
 * - setActivate(true);
 * Of course finish code use in onCreate, onStart, onStop, onDestroy
 */
public class PurchaseHandler implements Purchase {

    private static final String TAG = "PurchaseHandler";
    /**
     * This preference key is set after a successful restore, so restoreDatabase keeps asking for a
     * restore only until one has succeeded.
     */
    private static final String DB_INITIALIZED = "db_initialized";

    private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
    private Handler mHandler;

    private BillingService mBillingService;
    private PurchaseDatabase mPurchaseDatabase;

    Activity activity = null;

    /**
     * SKUs known to be owned in this session. The set is changed only on the thread of mHandler,
     * which onCreate creates on its calling thread.
     */
    private Set<String> mOwnedItems = new HashSet<String>();

    private boolean activate = false;

    public static native void nativeBuying(final int index);

    private String mPayloadContents = null;

    public Activity getActivity() {
        return activity;
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isActivate() {
        return activate;
    }

    public void setActivate(boolean activate) {
        this.activate = activate;
    }

    /**
     * Each product in the catalog is MANAGED, UNMANAGED or SUBSCRIPTION.
     * MANAGED means that the product can be purchased only once per user.
     * UNMANAGED is used for products that can be used up and purchased
     * multiple times.
     */
    private enum Managed { MANAGED, UNMANAGED, SUBSCRIPTION }

    /**
     * A {@link PurchaseObserver} is used to get callbacks when Android Market sends
     * messages to this application.
     */
    private class DungeonsPurchaseObserver extends PurchaseObserver {
        /**
         * The activity is kept here so that onRestoreTransactionsResponse can reach its
         * preferences.
         */
        Activity activity = null;

        public DungeonsPurchaseObserver(Activity activity, Handler handler) {
            super(activity, handler);
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            // A null type is handled the same way as inapp. Only in-app support leads to a
            // restore, and the subs outcome is only logged.
            if (type == null || type.equals("inapp")) {
                if (supported) {
                    restoreDatabase();
                } else {
                    Log.i(TAG, "BILLING NOT SUPPORTED ID");
                }
            } else if (type.equals("subs")) {
                Log.i(TAG, "SUBSCRIPTIONS SUPPORTED ID");
            } else {
                Log.i(TAG, "SUBSCRIPTIONS NOT SUPPORTED ID");
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            if (developerPayload == null) {
                logProductActivity(itemId, purchaseState.toString());
            } else {
                logProductActivity(itemId, purchaseState + "\n\t" + developerPayload);
            }

            // Statistics are split between the SKU that Purchases reports as the full game and
            // every other SKU. This attempt event is recorded for every purchase state, whether
            // the item was bought or not.
            if(itemId.equals(Purchases.getInstance().getFullGameId())) {
                EventsStatistic.unlockBuy();
            }
            else {
                EventsStatistic.iapBuy(itemId);
            }

            if (purchaseState == Consts.PurchaseState.PURCHASED) {
                // Set.add returns false for a SKU already in the set, so the success event fires
                // once per SKU per session. GameActivity.BuyPurchase below still runs on every
                // PURCHASED notice.
                if(mOwnedItems.add(itemId)) {
                    if(itemId.equals(Purchases.getInstance().getFullGameId())) {
                        EventsStatistic.unlockSuccess();
                    }
                    else {
                        EventsStatistic.iapSuccess(itemId);
                    }
                }
                Log.i(TAG,"BuyPurchase: " + itemId);
                GameActivity.BuyPurchase(itemId);
                // The catalog scan only logs, and only for subscription SKUs. A SKU missing from
                // CATALOG has still been passed to the game above.
                for (CatalogEntry e : CATALOG) {
                    if (e.sku.equals(itemId)) {
                        if (e.managed.equals(Managed.SUBSCRIPTION)) {
                            Log.i(TAG, "If this is a subscription, then enable the \"Edit Subscriptions\" button.");
                        }
                    }
                }
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                logProductActivity(request.mProductId, "sending purchase request");
            } else if(responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                logProductActivity(request.mProductId, "dismissed purchase dialog");
            } else {
                logProductActivity(request.mProductId, "request purchase returned " + responseCode);
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                // Marks the restore as done in the activity's private preferences. A failed
                // response leaves the flag unset, so the next in-app support callback asks for a
                // restore again.
                SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            }
        }
    }

    public PurchaseHandler() {
    }

    /**
     * Sets up billing when purchases are activated.
     */
    public void onCreate() {
        if (isActivate()) {
            // The Handler binds to the thread that runs onCreate, and the results of
            // doInitializeOwnedItems are later posted to that thread.
            mHandler = new Handler();
            mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(getActivity(), mHandler);
            mBillingService = new BillingService();
            mBillingService.setContext(getActivity());
            mPurchaseDatabase = new PurchaseDatabase(getActivity());
            ResponseHandler.register(mDungeonsPurchaseObserver);
            // Check if billing is supported.
            if (!mBillingService.checkBillingSupported()) {
                Log.i(TAG, "CANNOT CONNECT ID");
            }
            if (!mBillingService.checkBillingSupported("subs")) {
                Log.i(TAG, "SUBSCRIPTIONS NOT SUPPORTED ID");
            }
        }
    }

    /**
     * Called when this activity becomes visible.
     */
    public void onStart() {
        if (isActivate()) {
            ResponseHandler.register(mDungeonsPurchaseObserver);
            // Owned SKUs are reloaded each time the activity starts, and the database query runs
            // off the calling thread.
            initializeOwnedItems();
        }
    }

    /**
     * Called when this activity is no longer visible.
     */
    public void onStop() {
        if (isActivate()) {
            ResponseHandler.unregister(mDungeonsPurchaseObserver);
        }
    }

    /**
     * Called when this activity is destroyed.
     */
    public void onDestroy() {
        if (isActivate()) {
            // This needs onCreate to have run with activation on, because both objects are created
            // only there.
            mPurchaseDatabase.close();
            mBillingService.unbind();
        }
    }

    /**
     * Logs an activity for a product.
     * @param productId
     * @param activity
     */
    private void logProductActivity(String productId, String activity) {
        Log.i(TAG, "Product: " + productId + "; Activity: " + activity);
    }

    /**
     * Restores transactions once, unless the database was already initialized.
     */
    private void restoreDatabase() {
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        // Once DB_INITIALIZED is true, no further restore is requested through this activity's
        // preferences.
        if (!initialized) {
            mBillingService.restoreTransactions();
            Log.i(TAG, "Restoring transactions");
        }
    }

    private void initializeOwnedItems() {
        new Thread(new Runnable() {
            public void run() {
                doInitializeOwnedItems();
            }
        }).start();
    }

    /**
     * @brief Loads owned items from the purchase database
     */
    private void doInitializeOwnedItems() {
        // Get purchased items from DataBase
        Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
        // A null cursor leaves mOwnedItems unchanged.
        if (cursor == null) {
            return;
        }

        final Set<String> ownedItems = new HashSet<String>();
        try {
            int productIdCol = cursor.getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
                String productId = cursor.getString(productIdCol);
                ownedItems.add(productId);
            }
        } finally {
            // The cursor is closed even when the _id column is missing and getColumnIndexOrThrow
            // throws.
            cursor.close();
        }

        // The results are handed to mHandler so that mOwnedItems is changed only on that thread,
        // never on this worker thread. Items are only added here, never removed.
        mHandler.post(new Runnable() {
            public void run() {
                mOwnedItems.addAll(ownedItems);
            }
        });
    }

    /**
     * @brief Catalog
     * Each product in the catalog is MANAGED, UNMANAGED or SUBSCRIPTION.
     *   MANAGED means that the product can be purchased only once per user
     *   UNMANAGED can be used up and purchased multiple times
     */
    private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
        new CatalogEntry("1mana", Managed.UNMANAGED),
        new CatalogEntry("2mana", Managed.UNMANAGED),
        new CatalogEntry("3mana", Managed.UNMANAGED),
        new CatalogEntry("4mana", Managed.UNMANAGED),
        new CatalogEntry("5mana", Managed.MANAGED),
        new CatalogEntry("subscription_monthly", Managed.SUBSCRIPTION),
        new CatalogEntry("subscription_yearly", Managed.SUBSCRIPTION),
        new CatalogEntry("android.test.purchased", Managed.UNMANAGED),
        new CatalogEntry("android.test.canceled", Managed.UNMANAGED),
        new CatalogEntry("android.test.refunded", Managed.UNMANAGED),
        new CatalogEntry("android.test.item_unavailable", Managed.UNMANAGED),
    };

    /**
     * Pairs a SKU with its Managed kind. The catalog is used to flag subscriptions and to map SKUs
     * to indexes.
     */
    private static class CatalogEntry {
        public String sku;
        public Managed managed;

        public CatalogEntry(String sku, Managed managed) {
            this.sku = sku;
            this.managed = managed;
        }
    }

    /**
     * Sends an inapp purchase request for the SKU, with mPayloadContents as the payload. This
     * needs onCreate to have run with activation on, because mBillingService is created only
     * there.
     */
    @Override
    public void onBuy(String skuId) {
        // Use the Market application to buy this item from Google.
        mBillingService.requestPurchase(skuId, "inapp", mPayloadContents);
    }

    /**
     * Returns the SKU's zero-based position in CATALOG. For "2mana" the loop increments once and
     * then stops, giving 1. An unknown SKU runs through the whole array and gives CATALOG.length,
     * which is 11, one past the last index. Callers must therefore check the result before using
     * it as an index.
     */
    public static int getItemIndex(String skuId) {
        int id = 0;
        for (CatalogEntry e : CATALOG) {
            if (e.sku.equals(skuId)) {
                break;
            }
            id++;
        }
        return id;
    }
}
