/*
 * Keeps a SQLite record of the store's orders for ResponseHandler. updatePurchase writes an order
 * into the history table, keyed by order id, and then rebuilds that product's row in the purchased
 * table from the history, all in one transaction. queryAllPurchasedItems reads the purchased
 * table, and close marks the instance closed so that later queries return null. Each
 * ResponseHandler thread opens its own instance, so updates lock on the class as well as on the
 * instance.
 */
package com.arellomobile.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.arellomobile.purchase.Consts.PurchaseState;

/**
 * The local record of the store's orders: every order with its latest state, and the products
 * owned, each with the number of its orders in state PURCHASED.
 */
public class PurchaseDatabase {
    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 1;

    private static final String HISTORY_TABLE = "history";
    /**
     * The order id is the primary key, so storing an order id again replaces its earlier row.
     */
    private static final String HISTORY_ORDER_ID_COL = "_id";
    private static final String HISTORY_STATE_COL = "state";
    private static final String HISTORY_PRODUCT_ID_COL = "productId";
    private static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
    private static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";

    private static final String PURCHASED_TABLE = "purchased";
    /** The product id: PurchaseHandler reads the owned products from this column. */
    private static final String PURCHASED_PRODUCT_ID_COL = "_id";
    private static final String PURCHASED_QUANTITY_COL = "quantity";

    private final DatabaseHelper mDatabaseHelper;
    /**
     * Set by close; only queryAllPurchasedItems checks it.
     */
    private boolean mClosed = false;

    public PurchaseDatabase(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
    }

    /**
     * Owned products: "_id" is the product id, "quantity" the number owned. Returns null once
     * the database was closed. The caller closes the cursor.
     */
    public synchronized Cursor queryAllPurchasedItems() {
        if (mClosed) {
            return null;
        }
        return mDatabaseHelper.getReadableDatabase().query(PURCHASED_TABLE,
                new String[] { PURCHASED_PRODUCT_ID_COL, PURCHASED_QUANTITY_COL },
                null, null, null, null, null);
    }

    /**
     * Stores the order (a known order id takes the new state), then recomputes how many of the
     * product are owned. Returns that quantity. Updates from all instances run one at a time.
     */
    public int updatePurchase(String orderId, String productId,
            PurchaseState purchaseState, long purchaseTime, String developerPayload) {
        // The class lock keeps writers from different instances apart, since each ResponseHandler
        // thread creates its own instance; the instance lock also holds off close and queries on
        // this one.
        synchronized (PurchaseDatabase.class) {
            synchronized (this) {
                return doUpdatePurchase(orderId, productId, purchaseState, purchaseTime,
                        developerPayload);
            }
        }
    }

    private int doUpdatePurchase(String orderId, String productId,
            PurchaseState purchaseState, long purchaseTime, String developerPayload) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int quantity;
        // One transaction keeps the history row and the owned count in step: if any step throws,
        // endTransaction runs without setTransactionSuccessful and both changes are rolled back.
        db.beginTransaction();
        try {
            ContentValues order = new ContentValues();
            order.put(HISTORY_ORDER_ID_COL, orderId);
            // The state is stored as its ordinal (PURCHASED 0, CANCELED 1, REFUNDED 2), and the
            // count query matches the same ordinal written as a string.
            order.put(HISTORY_STATE_COL, purchaseState.ordinal());
            order.put(HISTORY_PRODUCT_ID_COL, productId);
            order.put(HISTORY_PURCHASE_TIME_COL, purchaseTime);
            order.put(HISTORY_DEVELOPER_PAYLOAD_COL, developerPayload);
            // replace removes any row with the same order id first, so an order that moves from
            // PURCHASED to REFUNDED stops being counted.
            db.replace(HISTORY_TABLE, null, order);

            // The count is recomputed from history rather than incremented, so replaying the same
            // order leaves it unchanged. Example: two PURCHASED orders and one CANCELED order for
            // a product give a quantity of 2.
            Cursor cursor = db.query(HISTORY_TABLE, new String[] { HISTORY_ORDER_ID_COL },
                    HISTORY_PRODUCT_ID_COL + "=? AND " + HISTORY_STATE_COL + "=?",
                    new String[] { productId,
                            String.valueOf(PurchaseState.PURCHASED.ordinal()) },
                    null, null, null);
            try {
                quantity = cursor.getCount();
            } finally {
                cursor.close();
            }

            // A product with no purchased orders left is deleted rather than kept at quantity 0,
            // so queryAllPurchasedItems lists only products that are owned.
            if (quantity == 0) {
                db.delete(PURCHASED_TABLE, PURCHASED_PRODUCT_ID_COL + "=?",
                        new String[] { productId });
            } else {
                ContentValues owned = new ContentValues();
                owned.put(PURCHASED_PRODUCT_ID_COL, productId);
                owned.put(PURCHASED_QUANTITY_COL, quantity);
                db.replace(PURCHASED_TABLE, null, owned);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return quantity;
    }

    /**
     * Marks the instance closed for queryAllPurchasedItems and closes any database the helper has
     * open.
     */
    public synchronized void close() {
        mClosed = true;
        mDatabaseHelper.close();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Order ids and product ids are TEXT keys; states and times are stored as INTEGER.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + HISTORY_TABLE + " ("
                    + HISTORY_ORDER_ID_COL + " TEXT PRIMARY KEY, "
                    + HISTORY_STATE_COL + " INTEGER, "
                    + HISTORY_PRODUCT_ID_COL + " TEXT, "
                    + HISTORY_PURCHASE_TIME_COL + " INTEGER, "
                    + HISTORY_DEVELOPER_PAYLOAD_COL + " TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + PURCHASED_TABLE + " ("
                    + PURCHASED_PRODUCT_ID_COL + " TEXT PRIMARY KEY, "
                    + PURCHASED_QUANTITY_COL + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
