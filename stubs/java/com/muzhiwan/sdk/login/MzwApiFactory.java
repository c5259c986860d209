/*
 * Stand-in for the Muzhiwan SDK class MzwApiFactory, because the SDK and its server cannot be had
 * here. It draws no UI: login answers with the session token of the local account of
 * standin.LocalChannel (or cancel), pay answers cancelled unless LocalChannel.paid is set.
 */
package com.muzhiwan.sdk.login;

import android.app.Activity;
import android.util.Log;

import com.muzhiwan.sdk.pay.domain.Order;

import standin.LocalChannel;

public class MzwApiFactory {
    private static final String TAG = "MzwApiFactory";
    private static final int INIT_SUCCESS = 0, SUCCESS = 1, CANCELLED = 4;
    private static final MzwApiFactory INSTANCE = new MzwApiFactory();

    private LocalChannel.Account account;
    private int orientation, debug;

    private MzwApiFactory() {
    }

    public static MzwApiFactory getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, int orientation, int debug, MzwApiCallback callback) {
        Log.i(TAG, "init " + orientation + " " + debug);
        this.orientation = orientation;
        this.debug = debug;
        callback.onResult(INIT_SUCCESS, null);
    }

    public void doLogin(Activity activity, MzwApiCallback callback) {
        Log.i(TAG, "doLogin");
        if (LocalChannel.loginCancelled) {
            callback.onResult(CANCELLED, "login cancelled");
            return;
        }
        account = LocalChannel.signIn("muzhiwan");
        callback.onResult(SUCCESS, account.token);
    }

    public void doLogout(Activity activity) {
        Log.i(TAG, "doLogout " + (account == null ? "" : account.uid));
        account = null;
    }

    public void doPay(Activity activity, Order order, MzwApiCallback callback) {
        Log.i(TAG, "doPay " + order);
        if (LocalChannel.paid) {
            callback.onResult(SUCCESS, LocalChannel.newOrderId("muzhiwan"));
        } else {
            callback.onResult(CANCELLED, "pay cancelled");
        }
    }

    public void destroy(Activity activity) {
        Log.i(TAG, "destroy");
        account = null;
    }
}
