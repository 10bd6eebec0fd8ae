package com.arellomobile.purchase;

/**
 * Names and codes of the store's in-app billing protocol (version 2): the requests sent to the
 * billing service as Bundles, and the broadcasts the store sends back to the application.
 */
public class Consts {

    /**
     * The store's answer to a request, as sent in RESPONSE_CODE. The order follows the store's
     * numeric codes: RESULT_OK is 0, RESULT_ERROR is 6.
     */
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        /**
         * An unknown code is read as RESULT_ERROR.
         */
        public static ResponseCode valueOf(int index) {
            ResponseCode[] values = ResponseCode.values();
            if (index < 0 || index >= values.length) {
                return RESULT_ERROR;
            }
            return values[index];
        }
    }

    /**
     * State of an order, as sent in purchaseState: PURCHASED is 0, CANCELED 1, REFUNDED 2.
     */
    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED;

        /**
         * An unknown state is read as CANCELED.
         */
        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = PurchaseState.values();
            if (index < 0 || index >= values.length) {
                return CANCELED;
            }
            return values[index];
        }
    }

    public static final String MARKET_BILLING_SERVICE_PACKAGE = "com.android.vending";
    public static final String MARKET_BILLING_SERVICE_ACTION =
            "com.android.vending.billing.MarketBillingService.BIND";

    // Broadcasts from the store to the application.
    public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
    public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    public static final String ACTION_PURCHASE_STATE_CHANGED =
            "com.android.vending.billing.PURCHASE_STATE_CHANGED";

    // Extras of those broadcasts.
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
    public static final String INAPP_REQUEST_ID = "request_id";
    public static final String INAPP_RESPONSE_CODE = "response_code";

    // Requests to the billing service.
    public static final String METHOD_CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
    public static final String METHOD_REQUEST_PURCHASE = "REQUEST_PURCHASE";
    public static final String METHOD_GET_PURCHASE_INFORMATION = "GET_PURCHASE_INFORMATION";
    public static final String METHOD_CONFIRM_NOTIFICATIONS = "CONFIRM_NOTIFICATIONS";
    public static final String METHOD_RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";

    // Keys of the request Bundles.
    public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
    public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
    public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
    public static final String BILLING_REQUEST_ITEM_TYPE = "ITEM_TYPE";
    public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    public static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";
    public static final String BILLING_REQUEST_NONCE = "NONCE";

    // Keys of the service's synchronous answers.
    public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";
    public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;

    // Fields of the signed data JSON.
    public static final String JSON_NONCE = "nonce";
    public static final String JSON_ORDERS = "orders";
    public static final String JSON_NOTIFICATION_ID = "notificationId";
    public static final String JSON_ORDER_ID = "orderId";
    public static final String JSON_PRODUCT_ID = "productId";
    public static final String JSON_PURCHASE_TIME = "purchaseTime";
    public static final String JSON_PURCHASE_STATE = "purchaseState";
    public static final String JSON_DEVELOPER_PAYLOAD = "developerPayload";
}
