/*
 * Stand-in for the Baidu mobile (Duoku) SDK class DkPlatform, because the SDK and its server cannot
 * be had here. It opens no pages: the login page answers with the local account of
 * standin.LocalChannel (or cancel), the pay centre answers unpaid unless LocalChannel.paid is set.
 */
package com.duoku.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import standin.LocalChannel;

public class DkPlatform {
    private static final String TAG = "DkPlatform";
    private static final int FUNCTION_LOGIN = 1001, FUNCTION_PAY = 2001;
    private static final int LOGIN_SUCCESS = 1021, LOGIN_CANCELED = 1106;
    private static final int PAY_SUCCESS = 0, PAY_FAILED = -1;

    private static DkPlatformSettings settings;
    private static IDKSDKCallBack suspendWindowCallBack;
    private static LocalChannel.Account account;

    public static void init(Activity activity, DkPlatformSettings appInfo) {
        Log.i(TAG, "init " + appInfo);
        settings = appInfo;
    }

    public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
        Log.i(TAG, "setDKSuspendWindowCallBack");
        suspendWindowCallBack = callBack;
    }

    public static void invokeActivity(Activity activity, Intent intent, IDKSDKCallBack callBack) {
        int function = intent.getIntExtra("function_code", 0);
        Log.i(TAG, "invokeActivity " + function);
        JSONObject ret = new JSONObject();
        try {
            if (function == FUNCTION_LOGIN) {
                if (LocalChannel.loginCancelled) {
                    ret.put("state_code", LOGIN_CANCELED);
                } else {
                    account = LocalChannel.signIn("duoku");
                    ret.put("state_code", LOGIN_SUCCESS).put("user_name", account.name)
                            .put("user_id", account.uid).put("user_sessionid", account.token);
                }
            } else if (function == FUNCTION_PAY) {
                String cpOrderId = intent.getStringExtra("cp_order_id");
                Log.i(TAG, "pay cp_amount=" + intent.getStringExtra("cp_amount"));
                if (LocalChannel.paid) {
                    ret.put("state_code", PAY_SUCCESS).put("message", "pay success")
                            .put("order_id", LocalChannel.newOrderId("duoku")).put("cp_order_id", cpOrderId);
                } else {
                    ret.put("state_code", PAY_FAILED).put("message", "pay cancelled").put("cp_order_id", cpOrderId);
                }
            } else {
                return;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.onResponse(ret.toString());
    }

    public static void doDKUserLogout() {
        Log.i(TAG, "doDKUserLogout " + (account == null ? "" : account.uid));
        account = null;
    }

    public static void destroy(Activity activity) {
        Log.i(TAG, "destroy");
        account = null;
        suspendWindowCallBack = null;
    }
}
