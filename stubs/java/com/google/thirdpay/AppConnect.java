/*
 * Stand-in for the Uucun third-pay SDK class AppConnect, because the SDK and its server cannot be
 * had here. It answers every pay unpaid unless standin.LocalChannel.paid is set, then paid with a
 * local order id, and logs each call under its own name.
 */
package com.google.thirdpay;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import standin.LocalChannel;

public class AppConnect {
    private static final String TAG = "AppConnect";
    private static final int PAY_SUCCESS = 0;
    private static final int PAY_CANCELLED = -1;
    private static AppConnect instance;

    private String appKey;
    private String channelId;

    private AppConnect() {
    }

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    public void initSdk(String appKey, String channelId) {
        Log.i(TAG, "initSdk appKey=" + appKey + " channelId=" + channelId);
        this.appKey = appKey;
        this.channelId = channelId;
    }

    public void pay(String transId, String appKey, String appSecret, String merchantUrl, String notifyUrl,
            int rate, String currencyName, String productName, int count, String productId, String orderTime,
            Map<String, String> args, FeeCallBack callback, String userId, String userName) {
        Log.i(TAG, "pay transId=" + transId + " product=" + productId + " " + productName + " count=" + count
                + " user=" + userId + " args=" + args);
        callback.onStart();
        if (LocalChannel.paid) {
            String orderId = LocalChannel.newOrderId("uucun");
            callback.onOrderSuccess();
            callback.onSuccess();
            callback.onResult(PAY_SUCCESS, orderId);
        } else {
            callback.onError(PAY_CANCELLED, "pay cancelled");
            callback.onResult(PAY_CANCELLED, "pay cancelled");
        }
    }

    /** Releases the SDK session; the instance stays for the next initSdk. */
    @Override
    public void finalize() {
        Log.i(TAG, "finalize");
        appKey = null;
        channelId = null;
    }
}
