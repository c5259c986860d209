/*
 * Stand-in for the Downjoy SDK class Downjoy, because the SDK and its server cannot be had here.
 * Its dialogs are not drawn: login answers with the local account of standin.LocalChannel (or
 * cancel), pay answers unpaid unless LocalChannel.paid is set, and the float icon is only state.
 */
package com.downjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import standin.LocalChannel;

public class Downjoy {
    private static final String TAG = "Downjoy";
    private static final int ERROR_LOGIN_CANCELLED = 100, ERROR_PAY_CANCELLED = 200;
    private static Downjoy instance;

    private final String merchantId, appId, serverSeqNum, appKey;
    private LocalChannel.Account account;
    private boolean showIconAfterLogin, iconShown, paused;
    private int iconLocation;

    private Downjoy(String merchantId, String appId, String serverSeqNum, String appKey) {
        this.merchantId = merchantId;
        this.appId = appId;
        this.serverSeqNum = serverSeqNum;
        this.appKey = appKey;
    }

    public static synchronized Downjoy getInstance(Context context, String merchantId, String appId,
            String serverSeqNum, String appKey) {
        Log.i(TAG, "getInstance " + merchantId + " " + appId + " " + serverSeqNum);
        if (instance == null) {
            instance = new Downjoy(merchantId, appId, serverSeqNum, appKey);
        }
        return instance;
    }

    public void showDownjoyIconAfterLogined(boolean show) {
        Log.i(TAG, "showDownjoyIconAfterLogined " + show);
        showIconAfterLogin = show;
    }

    public void setInitLocation(int location) {
        Log.i(TAG, "setInitLocation " + location);
        iconLocation = location;
    }

    public void openLoginDialog(Activity activity, CallbackListener listener) {
        Log.i(TAG, "openLoginDialog");
        if (LocalChannel.loginCancelled) {
            listener.onLoginError(new DownjoyError(ERROR_LOGIN_CANCELLED, "login cancelled"));
            return;
        }
        account = LocalChannel.signIn("downjoy");
        iconShown = showIconAfterLogin;
        Bundle result = new Bundle();
        result.putString("dj_mid", account.uid);
        result.putString("dj_username", account.name);
        result.putString("dj_token", account.token);
        listener.onLoginSuccess(result);
    }

    public void openPaymentDialog(Activity activity, float money, String productName, String extInfo,
            CallbackListener listener) {
        Log.i(TAG, "openPaymentDialog " + money + " " + productName + " " + extInfo);
        if (LocalChannel.paid) {
            listener.onPaymentSuccess(LocalChannel.newOrderId("downjoy"));
        } else {
            listener.onPaymentError(new DownjoyError(ERROR_PAY_CANCELLED, "pay cancelled"), null);
        }
    }

    public void logout(Activity activity, CallbackListener listener) {
        Log.i(TAG, "logout " + (account == null ? "" : account.uid));
        account = null;
        iconShown = false;
        listener.onLogoutSuccess();
    }

    public void resume(Activity activity) {
        Log.i(TAG, "resume");
        paused = false;
    }

    public void pause() {
        Log.i(TAG, "pause");
        paused = true;
    }

    public void hideFloatingButton() {
        Log.i(TAG, "hideFloatingButton");
        iconShown = false;
    }

    public void destroy() {
        Log.i(TAG, "destroy");
        account = null;
        iconShown = false;
        synchronized (Downjoy.class) {
            instance = null;
        }
    }
}
