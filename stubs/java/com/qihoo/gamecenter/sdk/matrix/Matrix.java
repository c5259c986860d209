/*
 * Stand-in for the Qihoo 360 game SDK class Matrix, because the SDK and its server cannot be had
 * here. It reads the function_code and parameters from the Intent's extras and answers the
 * callback with a JSON string at once, drawing nothing: sign-in gives the local account of
 * standin.LocalChannel, pays answer cancelled unless LocalChannel.paid is set, the quit dialog
 * answers stay unless LocalChannel.exitConfirmed is set (or closes with no data once a test sets
 * quitWithoutResult), and real-name state is kept in memory.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.LocalChannel;

public final class Matrix {
    private static final String TAG = "Matrix";
    private static final int SUCCESS = 0;
    private static final int FAILED = 1;
    private static final int CANCELLED = -1;
    private static final int LOGIN = 257, SWITCH_ACCOUNT = 258, REAL_NAME_REGISTER = 260, PAY = 1025,
            QUIT = 2050, ANTI_ADDICTION_QUERY = 2052;
    /** Real-name status: 0 not registered, 2 registered adult. */
    private static final int UNREGISTERED = 0, ADULT = 2;

    private static volatile boolean initialized;
    private static volatile LocalChannel.Account account;
    private static final Set<String> realNamed = new HashSet<String>();
    /** Set by a test: the next quit dialog closes with no result data. */
    public static volatile boolean quitWithoutResult;

    private Matrix() {
    }

    public static void init(Context context) {
        Log.i(TAG, "init");
        initialized = true;
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        callback.onFinished(dispatch("invokeActivity", intent));
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        callback.onFinished(dispatch("execute", intent));
    }

    public static void destroy(Context context) {
        Log.i(TAG, "destroy");
        initialized = false;
        account = null;
    }

    private static String dispatch(String method, Intent intent) {
        Bundle b = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        int code = b.getInt("function_code");
        String qid = b.getString("qihoo_user_id");
        Log.i(TAG, method + " function_code=" + code + " qihoo_user_id=" + qid + " amount=" + b.getString("amount")
                + " product_id=" + b.getString("product_id") + " app_order_id=" + b.getString("app_order_id"));
        JSONObject r = new JSONObject();
        try {
            if (!initialized) {
                return error(r, FAILED, "sdk not initialised");
            }
            switch (code) {
            case LOGIN:
            case SWITCH_ACCOUNT:
                if (LocalChannel.loginCancelled) {
                    return error(r, CANCELLED, "login cancelled");
                }
                LocalChannel.Account a = LocalChannel.signIn("qihoo");
                account = a;
                JSONObject user = new JSONObject().put("id", a.uid).put("name", a.name);
                return r.put("error_code", SUCCESS)
                        .put("data", new JSONObject().put("access_token", a.token).put("user", user)).toString();
            case PAY:
                if (empty(b.getString("access_token")) || empty(qid)) {
                    return error(r, FAILED, "not logged in");
                }
                if (!LocalChannel.paid) {
                    return error(r, CANCELLED, "pay cancelled");
                }
                return r.put("error_code", SUCCESS).put("data", new JSONObject()
                        .put("order_id", LocalChannel.newOrderId("qihoo"))
                        .put("app_order_id", b.getString("app_order_id"))).toString();
            case QUIT:
                if (quitWithoutResult) {
                    quitWithoutResult = false;
                    return null;
                }
                return r.put("which", LocalChannel.exitConfirmed ? 1 : 0).toString();
            case ANTI_ADDICTION_QUERY:
                if (empty(qid)) {
                    return error(r, FAILED, "no qihoo_user_id");
                }
                int status;
                synchronized (realNamed) {
                    status = realNamed.contains(qid) ? ADULT : UNREGISTERED;
                }
                JSONObject entry = new JSONObject().put("qid", qid).put("status", status);
                return r.put("error_code", SUCCESS)
                        .put("content", new JSONObject().put("ret", new JSONArray().put(entry))).toString();
            case REAL_NAME_REGISTER:
                if (empty(qid)) {
                    return error(r, FAILED, "no qihoo_user_id");
                }
                synchronized (realNamed) {
                    realNamed.add(qid);
                }
                return r.put("error_code", SUCCESS).toString();
            default:
                return error(r, FAILED, "unsupported function_code " + code);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(JSONObject r, int code, String msg) throws JSONException {
        return r.put("error_code", code).put("error_msg", msg).toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
