/*
 * Sends billing requests to the store's billing service and routes the answers to ResponseHandler.
 * setContext must run first, since binding, sending and reading purchase data all use its Context.
 * runRequest either sends at once through send or binds and queues the request, and
 * onServiceConnected drains that queue through send. A request the store accepts waits in
 * mSentRequests under its request id until the matching RESPONSE_CODE broadcast arrives.
 * IN_APP_NOTIFY starts a GetPurchaseInformation request, and PURCHASE_STATE_CHANGED data is
 * accepted only with a nonce from mKnownNonces before its orders are passed on and confirmed.
 */
package com.arellomobile.purchase;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.arellomobile.purchase.Consts.PurchaseState;
import com.arellomobile.purchase.Consts.ResponseCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Client of the store's in-app billing service. Requests are sent as Bundles through
 * {@link IMarketBillingService}; until the service is connected they wait in a queue. The store
 * answers some requests at once and the rest later by broadcasts, which the receiver registered
 * in {@link #setContext} reads; the answers go to {@link ResponseHandler}. All methods run on
 * the main thread.
 */
public class BillingService implements ServiceConnection {
    private static final String TAG = "BillingService";
    /** Version 2 of the protocol knows subscriptions as well as in-app items. */
    private static final int API_VERSION = 2;
    /**
     * One generator, shared by every instance, supplies the nonces that newNonce records.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Set by setContext; binding, send, unbind and purchaseStateChanged all use it, so no request
     * may run before setContext.
     */
    private Context mContext;
    /**
     * Set in onServiceConnected; cleared by a disconnect, by a RemoteException in send, or by
     * unbind. runRequest sends directly only while it is set.
     */
    private IMarketBillingService mService;
    /** A bind was asked for and its connection has not failed or been released. */
    private boolean mBound = false;
    /**
     * Lets unbind call unregisterReceiver once per registration, since unregistering a receiver
     * that is not registered throws.
     */
    private boolean mReceiverRegistered = false;

    /**
     * Requests made before the service connected, in call order; onServiceConnected sends them in
     * that order, and unbind drops them.
     */
    private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
    /** Requests the store accepted, by request id, waiting for their RESPONSE_CODE broadcast. */
    private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();
    /** Nonces of this client's information requests; signed data carrying another is ignored. */
    private final HashSet<Long> mKnownNonces = new HashSet<Long>();

    /**
     * Passes every broadcast that matches the filter built in setContext to handleBroadcast.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    public BillingService() {
    }

    /**
     * Keeps the context for binding and the package name, and listens for the three store actions
     * until unbind.
     */
    public void setContext(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.ACTION_RESPONSE_CODE);
        filter.addAction(Consts.ACTION_NOTIFY);
        filter.addAction(Consts.ACTION_PURCHASE_STATE_CHANGED);
        mContext.registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;
    }

    /**
     * A request to the store. Its answer reaches {@link #responseCodeReceived}.
     */
    abstract class BillingRequest {
        /**
         * Stays at the invalid id until send reads one from the service's answer; onSent files the
         * request in mSentRequests only when a real id came back.
         */
        protected long mRequestId = Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;

        /**
         * Sends the request, or queues it until the service is connected. Returns false when it
         * could not be sent and the store cannot be bound.
         */
        boolean runRequest() {
            // While connected, runRequest returns whatever send returns, which is false only after
            // a RemoteException.
            if (mService != null) {
                return send();
            }
            // bindToMarketBillingService returns true at once while a bind is outstanding, so
            // several requests queue behind one bind and go out together.
            if (bindToMarketBillingService()) {
                mPendingRequests.add(this);
                return true;
            }
            return false;
        }

        /**
         * Builds the keys every request shares (method, API version, package name), lets the
         * subclass add its own, then passes the synchronous answer to onSent. Returns true
         * whenever the service could be called at all.
         */
        boolean send() {
            Bundle request = new Bundle();
            request.putString(Consts.BILLING_REQUEST_METHOD, getMethod());
            request.putInt(Consts.BILLING_REQUEST_API_VERSION, API_VERSION);
            request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
            addParams(request);
            Bundle response;
            try {
                response = mService.sendBillingRequest(request);
            } catch (RemoteException e) {
                Log.w(TAG, getMethod() + " failed: " + e);
                // With the stub gone, the next runRequest goes to bindToMarketBillingService;
                // because mBound is still true, it queues without binding again.
                mService = null;
                return false;
            }
            // A null answer is read like an empty Bundle: the code falls back to RESULT_ERROR and
            // the id to invalid, so onSent answers at once.
            if (response == null) {
                response = new Bundle();
            }
            // Example: a RESPONSE_CODE of 4 gives RESULT_ITEM_UNAVAILABLE, while a missing key
            // gives ordinal 6, RESULT_ERROR.
            ResponseCode responseCode = ResponseCode.valueOf(response.getInt(
                    Consts.BILLING_RESPONSE_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal()));
            mRequestId = response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID,
                    Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
            onSent(responseCode);
            return true;
        }

        /**
         * The store's immediate answer. An accepted request waits for its RESPONSE_CODE
         * broadcast; a refused one is answered now.
         */
        protected void onSent(ResponseCode responseCode) {
            // Both checks are needed: an OK without a request id could never be matched to a
            // broadcast, so it is answered now with RESULT_OK.
            if (responseCode == ResponseCode.RESULT_OK
                    && mRequestId != Consts.BILLING_RESPONSE_INVALID_REQUEST_ID) {
                mSentRequests.put(mRequestId, this);
            } else {
                responseCodeReceived(responseCode);
            }
        }

        protected abstract String getMethod();

        protected void addParams(Bundle request) {
        }

        /**
         * This default serves GetPurchaseInformation and ConfirmNotifications, whose outcome
         * reaches no observer: a failure is only logged.
         */
        protected void responseCodeReceived(ResponseCode responseCode) {
            if (responseCode != ResponseCode.RESULT_OK) {
                Log.w(TAG, getMethod() + " returned " + responseCode);
            }
        }
    }

    /**
     * Its answer goes to ResponseHandler.checkBillingSupportedResponse with the same type it was
     * made with, so a null type is reported back as null.
     */
    class CheckBillingSupported extends BillingRequest {
        private final String mType;

        /** A null type asks about in-app items. */
        CheckBillingSupported(String type) {
            mType = type;
        }

        @Override
        protected String getMethod() {
            return Consts.METHOD_CHECK_BILLING_SUPPORTED;
        }

        @Override
        protected void addParams(Bundle request) {
            if (mType != null) {
                request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, mType);
            }
        }

        /** The immediate answer is the whole answer. */
        @Override
        protected void onSent(ResponseCode responseCode) {
            // No broadcast is awaited, so the request never enters mSentRequests, even when the
            // store returns a request id.
            responseCodeReceived(responseCode);
        }

        @Override
        protected void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.checkBillingSupportedResponse(
                    responseCode == ResponseCode.RESULT_OK, mType);
        }
    }

    /**
     * Public, so observers receive the request object itself and can read mProductId from it.
     */
    public class RequestPurchase extends BillingRequest {
        public final String mProductId;
        private final String mProductType;
        private final String mDeveloperPayload;

        RequestPurchase(String productId, String productType, String developerPayload) {
            mProductId = productId;
            mProductType = productType;
            mDeveloperPayload = developerPayload;
        }

        @Override
        protected String getMethod() {
            return Consts.METHOD_REQUEST_PURCHASE;
        }

        @Override
        protected void addParams(Bundle request) {
            // ITEM_ID is always put, even when null; type and payload are put only when given.
            request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
            if (mProductType != null) {
                request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, mProductType);
            }
            if (mDeveloperPayload != null) {
                request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
            }
        }

        @Override
        protected void responseCodeReceived(ResponseCode responseCode) {
            // Reached from onSent when the store refuses at once, or from handleBroadcast when a
            // RESPONSE_CODE carries this request's id.
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    /**
     * The nonce is recorded at construction, so restored orders signed with it pass the nonce
     * check in purchaseStateChanged.
     */
    public class RestoreTransactions extends BillingRequest {
        private final long mNonce = newNonce();

        @Override
        protected String getMethod() {
            return Consts.METHOD_RESTORE_TRANSACTIONS;
        }

        @Override
        protected void addParams(Bundle request) {
            request.putLong(Consts.BILLING_REQUEST_NONCE, mNonce);
        }

        @Override
        protected void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    /**
     * Made for each IN_APP_NOTIFY broadcast; the data it asks for comes back in a
     * PURCHASE_STATE_CHANGED broadcast carrying its nonce.
     */
    class GetPurchaseInformation extends BillingRequest {
        private final long mNonce = newNonce();
        private final String[] mNotifyIds;

        GetPurchaseInformation(String[] notifyIds) {
            mNotifyIds = notifyIds;
        }

        @Override
        protected String getMethod() {
            return Consts.METHOD_GET_PURCHASE_INFORMATION;
        }

        @Override
        protected void addParams(Bundle request) {
            request.putLong(Consts.BILLING_REQUEST_NONCE, mNonce);
            request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, mNotifyIds);
        }
    }

    /**
     * Sent by purchaseStateChanged only after the orders of a batch were handed to
     * ResponseHandler.
     */
    class ConfirmNotifications extends BillingRequest {
        private final String[] mNotifyIds;

        ConfirmNotifications(String[] notifyIds) {
            mNotifyIds = notifyIds;
        }

        @Override
        protected String getMethod() {
            return Consts.METHOD_CONFIRM_NOTIFICATIONS;
        }

        @Override
        protected void addParams(Bundle request) {
            request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, mNotifyIds);
        }
    }

    /**
     * Nothing here removes a nonce, so data carrying any nonce this instance has issued stays
     * accepted for its lifetime.
     */
    private long newNonce() {
        long nonce = RANDOM.nextLong();
        mKnownNonces.add(nonce);
        return nonce;
    }

    /**
     * Binds explicitly to the store's package, so only that package's service can take the
     * connection. True means only that a bind was started; mService is set later, in
     * onServiceConnected.
     */
    private boolean bindToMarketBillingService() {
        if (mBound) {
            return true;
        }
        Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION);
        intent.setPackage(Consts.MARKET_BILLING_SERVICE_PACKAGE);
        try {
            // BIND_AUTO_CREATE starts the store's service if it is not already running.
            mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.w(TAG, "Cannot bind to the billing service: " + e);
            mBound = false;
        }
        if (!mBound) {
            // A refused bind is still released.
            try {
                mContext.unbindService(this);
            } catch (IllegalArgumentException e) {
                // Nothing was registered.
            }
        }
        return mBound;
    }

    /** Returns whether the check could be sent; the answer comes through ResponseHandler. */
    public boolean checkBillingSupported() {
        return new CheckBillingSupported(null).runRequest();
    }

    /**
     * The type is sent as ITEM_TYPE, for example "subs", and echoed back to the observer with the
     * answer.
     */
    public boolean checkBillingSupported(String type) {
        return new CheckBillingSupported(type).runRequest();
    }

    /**
     * The result says only whether the request was sent or queued; the store's decision arrives
     * through ResponseHandler.responseCodeReceived.
     */
    public boolean requestPurchase(String productId, String type, String developerPayload) {
        return new RequestPurchase(productId, type, developerPayload).runRequest();
    }

    /**
     * Restored orders arrive as PURCHASE_STATE_CHANGED data carrying this request's nonce.
     */
    public boolean restoreTransactions() {
        return new RestoreTransactions().runRequest();
    }

    /**
     * Releases the service and the broadcast receiver. Requests still waiting are dropped.
     */
    public void unbind() {
        // Queued requests get no answer at all, not even RESULT_SERVICE_UNAVAILABLE.
        mPendingRequests.clear();
        mService = null;
        // Once mBound is cleared, an onServiceConnected that arrives afterwards returns without
        // touching the binder.
        if (mBound) {
            mBound = false;
            try {
                mContext.unbindService(this);
            } catch (IllegalArgumentException e) {
                // Already unbound.
            }
        }
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            mContext.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A connection delivered after unbind or after a failed bind is ignored.
        if (!mBound) {
            return;
        }
        mService = IMarketBillingService.Stub.asInterface(service);
        // The queue is copied and cleared first, so each waiting request is handled exactly once,
        // in queue order.
        List<BillingRequest> requests = new ArrayList<BillingRequest>(mPendingRequests);
        mPendingRequests.clear();
        if (mService == null) {
            // Nothing answers at the store's address: each waiting request fails, and the next
            // request tries to bind again.
            Log.w(TAG, "Billing service unavailable");
            mBound = false;
            mContext.unbindService(this);
        }
        for (BillingRequest request : requests) {
            // A send that hits a RemoteException also clears mService, so every later request in
            // this list fails with RESULT_SERVICE_UNAVAILABLE without being tried.
            if (mService == null || !request.send()) {
                request.responseCodeReceived(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // mBound stays true, so later requests queue and wait for the connection to come back.
        mService = null;
    }

    private void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        if (Consts.ACTION_RESPONSE_CODE.equals(action)) {
            long requestId = intent.getLongExtra(Consts.INAPP_REQUEST_ID,
                    Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
            int code = intent.getIntExtra(Consts.INAPP_RESPONSE_CODE,
                    ResponseCode.RESULT_ERROR.ordinal());
            // remove both finds and forgets the request, so a repeated broadcast for the same id,
            // or one for an id this instance never filed, is ignored.
            BillingRequest request = mSentRequests.remove(requestId);
            if (request != null) {
                // Example: a response_code of 1 becomes RESULT_USER_CANCELED.
                request.responseCodeReceived(ResponseCode.valueOf(code));
            }
        } else if (Consts.ACTION_NOTIFY.equals(action)) {
            String notifyId = intent.getStringExtra(Consts.NOTIFICATION_ID);
            if (notifyId != null) {
                // Each notification is fetched separately, with one id per request.
                new GetPurchaseInformation(new String[] { notifyId }).runRequest();
            }
        } else if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
            purchaseStateChanged(intent.getStringExtra(Consts.INAPP_SIGNED_DATA));
        }
    }

    /**
     * Passes each order of the store's data to ResponseHandler, then confirms the orders that
     * came with a notification id, so the store stops notifying them.
     */
    private void purchaseStateChanged(String signedData) {
        if (signedData == null) {
            return;
        }
        ArrayList<String> notifyIds = new ArrayList<String>();
        try {
            JSONObject data = new JSONObject(signedData);
            // A missing nonce reads as 0 through optLong, and the data is dropped before any order
            // is passed on.
            if (!mKnownNonces.contains(data.optLong(Consts.JSON_NONCE))) {
                Log.w(TAG, "Purchase data with an unknown nonce ignored");
                return;
            }
            JSONArray orders = data.optJSONArray(Consts.JSON_ORDERS);
            // Data without an orders array is accepted but delivers and confirms nothing.
            int count = orders == null ? 0 : orders.length();
            for (int i = 0; i < count; i++) {
                JSONObject order = orders.getJSONObject(i);
                // Example: a purchaseState of 2 gives REFUNDED; values outside 0 to 2 give
                // CANCELED.
                PurchaseState state = PurchaseState.valueOf(
                        order.getInt(Consts.JSON_PURCHASE_STATE));
                String payload = order.has(Consts.JSON_DEVELOPER_PAYLOAD)
                        ? order.getString(Consts.JSON_DEVELOPER_PAYLOAD) : null;
                // Orders without a notification id are still passed on, but they are never
                // confirmed.
                if (order.has(Consts.JSON_NOTIFICATION_ID)) {
                    notifyIds.add(order.getString(Consts.JSON_NOTIFICATION_ID));
                }
                // Each call starts its own database thread in ResponseHandler, so the orders of
                // one batch are stored concurrently; PurchaseDatabase lets only one write run at a
                // time.
                ResponseHandler.purchaseResponse(mContext, state,
                        order.getString(Consts.JSON_PRODUCT_ID),
                        order.getString(Consts.JSON_ORDER_ID),
                        order.getLong(Consts.JSON_PURCHASE_TIME), payload);
            }
        } catch (JSONException e) {
            // A malformed order ends the batch: the orders before it have already been passed on,
            // yet none of the batch is confirmed.
            Log.w(TAG, "Bad purchase data: " + e);
            return;
        }
        if (!notifyIds.isEmpty()) {
            new ConfirmNotifications(notifyIds.toArray(new String[notifyIds.size()])).runRequest();
        }
    }
}
