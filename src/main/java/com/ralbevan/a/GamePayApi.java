/*
 * Declares the calls a game makes, and initSdk has to succeed first. A pay before it answers
 * -2001, and, as GameGPayTest shows, a listPayItems request made earlier gets no answer until init
 * succeeds.
 */
package com.ralbevan.a;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The SDK's calls as a game makes them through GameGPay.getAPI(). Item, list and payment results
 * arrive on the main thread.
 */
@Api
public interface GamePayApi {

    void initSdk(Context context, String appKey, InitSdkCallback callback);

    void getPayItem(String id, GetPayItemCallback callback);

    void listPayItems(ListPayItemsCallback callback);

    void pay(Activity activity, String id, PayCallback callback);

    interface GetPayItemCallback {
        /** The item asked for, or null when it is unknown or the lookup failed. */
        void onResult(GamePayItem item);
    }

    interface ListPayItemsCallback {
        /** Never null: empty on failure or timeout. */
        void onResult(List<GamePayItem> items);
    }

    interface PayCallback {
        /** rc 0 on success; -2001 before init, -1001 when called too soon, -1 when the call failed. */
        void onResult(int rc, String msg);
    }

    /**
     * Passing this subtype to pay also reports progress: onPaymentBegan, then onPaymentTRX with
     * the transaction id when paid, then onResult. An unpaid attempt skips onPaymentTRX.
     */
    interface PayCallbackEx extends PayCallback {
        void onPaymentBegan();

        void onPaymentTRX(String trx);
    }
}
