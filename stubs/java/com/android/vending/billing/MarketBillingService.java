/*
 * Stand-in for Google Play's in-app billing service, which exists only inside the store app. It
 * speaks the store's Bundle protocol through IMarketBillingService and answers the application
 * by broadcasts, as the store does. Billing is supported; a purchase request ends as cancelled
 * by the user, with no order, unless a test first called setNextPurchasePaid for that product.
 * A paid purchase makes an order, answers RESULT_OK and notifies it; GET_PURCHASE_INFORMATION
 * then delivers the order, and RESTORE_TRANSACTIONS delivers every paid order again.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MarketBillingService extends Service {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int PURCHASED = 0;

    /** Products whose next purchase request is paid. */
    private static final Set<String> sPaidNext = new HashSet<String>();

    private final List<Order> mOrders = new ArrayList<Order>();
    private long mNextId = 1;

    private static class Order {
        String packageName;
        String notificationId;
        String orderId;
        String productId;
        long purchaseTime;
        String developerPayload;
    }

    /**
     * Makes the next purchase request of productId paid (once). Without it the user cancels.
     */
    public static synchronized void setNextPurchasePaid(String productId) {
        sPaidNext.add(productId);
    }

    private static synchronized boolean takePaid(String productId) {
        return sPaidNext.remove(productId);
    }

    private final IMarketBillingService.Stub mBinder = new IMarketBillingService.Stub() {
        @Override
        public Bundle sendBillingRequest(Bundle request) {
            return handleRequest(request);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private synchronized Bundle handleRequest(Bundle request) {
        Bundle response = new Bundle();
        String method = request.getString("BILLING_REQUEST");
        String packageName = request.getString("PACKAGE_NAME");
        if (method == null || packageName == null) {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return response;
        }
        if (method.equals("CHECK_BILLING_SUPPORTED")) {
            response.putInt("RESPONSE_CODE", RESULT_OK);
            return response;
        }
        long requestId = mNextId++;
        int code = RESULT_OK;
        // Google Play answers REQUEST_PURCHASE with a PURCHASE_INTENT that the app must start to
        // show the checkout. This stub returns no intent and settles the purchase at once, as paid
        // or as cancelled, before the call returns.
        if (method.equals("REQUEST_PURCHASE") && request.getString("ITEM_ID") != null) {
            purchase(packageName, requestId, request.getString("ITEM_ID"),
                    request.getString("DEVELOPER_PAYLOAD"));
        } else if (method.equals("GET_PURCHASE_INFORMATION")) {
            String[] ids = request.getStringArray("NOTIFY_IDS");
            List<String> notifyIds = ids == null ? new ArrayList<String>() : Arrays.asList(ids);
            List<Order> orders = new ArrayList<Order>();
            for (Order order : mOrders) {
                if (order.packageName.equals(packageName)
                        && notifyIds.contains(order.notificationId)) {
                    orders.add(order);
                }
            }
            sendOrders(packageName, request.getLong("NONCE"), orders, true);
            sendResponseCode(packageName, requestId, RESULT_OK);
        } else if (method.equals("CONFIRM_NOTIFICATIONS")) {
            // Confirmed orders are not notified again; this stand-in notifies each order once.
            sendResponseCode(packageName, requestId, RESULT_OK);
        } else if (method.equals("RESTORE_TRANSACTIONS")) {
            List<Order> orders = new ArrayList<Order>();
            for (Order order : mOrders) {
                if (order.packageName.equals(packageName)) {
                    orders.add(order);
                }
            }
            if (!orders.isEmpty()) {
                sendOrders(packageName, request.getLong("NONCE"), orders, false);
            }
            sendResponseCode(packageName, requestId, RESULT_OK);
        } else {
            code = RESULT_DEVELOPER_ERROR;
        }
        response.putInt("RESPONSE_CODE", code);
        if (code == RESULT_OK) {
            response.putLong("REQUEST_ID", requestId);
        }
        return response;
    }

    private void purchase(String packageName, long requestId, String productId, String payload) {
        if (!takePaid(productId)) {
            sendResponseCode(packageName, requestId, RESULT_USER_CANCELED);
            return;
        }
        Order order = new Order();
        order.packageName = packageName;
        order.notificationId = "notify." + mNextId++;
        order.orderId = "order." + mNextId++;
        order.productId = productId;
        order.purchaseTime = System.currentTimeMillis();
        order.developerPayload = payload;
        mOrders.add(order);
        sendResponseCode(packageName, requestId, RESULT_OK);
        Intent notify = new Intent("com.android.vending.billing.IN_APP_NOTIFY");
        notify.setPackage(packageName);
        notify.putExtra("notification_id", order.notificationId);
        sendBroadcast(notify);
    }

    private void sendResponseCode(String packageName, long requestId, int code) {
        Intent intent = new Intent("com.android.vending.billing.RESPONSE_CODE");
        intent.setPackage(packageName);
        intent.putExtra("request_id", requestId);
        intent.putExtra("response_code", code);
        sendBroadcast(intent);
    }

    private void sendOrders(String packageName, long nonce, List<Order> orders,
            boolean withNotificationIds) {
        JSONObject data = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (Order order : orders) {
                JSONObject json = new JSONObject();
                if (withNotificationIds) {
                    json.put("notificationId", order.notificationId);
                }
                json.put("orderId", order.orderId);
                json.put("packageName", order.packageName);
                json.put("productId", order.productId);
                json.put("purchaseTime", order.purchaseTime);
                json.put("purchaseState", PURCHASED);
                if (order.developerPayload != null) {
                    json.put("developerPayload", order.developerPayload);
                }
                array.put(json);
            }
            data.put("nonce", nonce);
            data.put("orders", array);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
        intent.setPackage(packageName);
        // Google Play also sends an inapp_signature extra that signs this JSON, and apps check it
        // before trusting the orders. This stub sends only the signed-data extra, with no
        // signature.
        intent.putExtra("inapp_signed_data", data.toString());
        sendBroadcast(intent);
    }
}
