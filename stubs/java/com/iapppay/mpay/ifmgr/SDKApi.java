/*
 * Stand-in for the iapppay SDK class SDKApi, because the SDK and its server cannot be had here. It
 * shows no pay screen: it reads the signed order and answers paid or unpaid from standin.LocalChannel.
 */
package com.iapppay.mpay.ifmgr;

import android.app.Activity;
import android.util.Log;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import standin.LocalChannel;

public final class SDKApi {
    private static final String TAG = "SDKApi";
    /** onPayResult codes: paid, and cancelled by the user. */
    private static final int PAY_SUCCESS = 0, PAY_CANCELLED = 2;
    private static String appId;
    private static int orientation;

    private SDKApi() {
    }

    public static void init(Activity activity, int screenOrientation, String id) {
        Log.i(TAG, "init " + screenOrientation + " " + id);
        orientation = screenOrientation;
        appId = id;
    }

    public static void startPay(Activity activity, String paramUrl, IPayResultCallback callback) {
        Map<String, String> order = new HashMap<String, String>();
        try {
            for (String pair : paramUrl.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Log.i(TAG, "startPay exorderno=" + order.get("exorderno") + " price=" + order.get("price"));
        if (!LocalChannel.paid) {
            callback.onPayResult(PAY_CANCELLED, null, "pay cancelled");
            return;
        }
        String transdata = "{\"transid\":" + JSONObject.quote(LocalChannel.newOrderId("iapppay"))
                + ",\"exorderno\":" + JSONObject.quote(String.valueOf(order.get("exorderno")))
                + ",\"appid\":" + JSONObject.quote(String.valueOf(order.get("appid")))
                + ",\"price\":" + JSONObject.quote(String.valueOf(order.get("price"))) + "}";
        callback.onPayResult(PAY_SUCCESS, transdata, "paid");
    }
}
