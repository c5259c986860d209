/*
 * Stand-in for the Oppo game center SDK class GameCenterSDK, because the SDK and its server cannot
 * be had here. It signs in with a local account from standin.LocalChannel, answers every pay
 * unpaid unless LocalChannel.paid, and its exit dialog "stay" unless LocalChannel.exitConfirmed.
 */
package com.oppo.sdk;

import android.app.Activity;
import android.util.Log;

import standin.LocalChannel;

public final class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";
    public static final int CODE_CANCEL = 1004;

    public interface LoginCallback {
        void onSuccess(String ssoid, String nickname, String token);

        void onFailure(String resultMsg, int resultCode);
    }

    public interface ApiCallback {
        void onSuccess(String resultMsg);

        void onFailure(String resultMsg, int resultCode);
    }

    public interface GameExitCallback {
        void exitGame();

        void cancelExit();
    }

    private GameCenterSDK() {
    }

    public static void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public static void doLogin(Activity activity, LoginCallback callback) {
        Log.i(TAG, "doLogin");
        if (LocalChannel.loginCancelled) {
            callback.onFailure("cancelled", CODE_CANCEL);
            return;
        }
        LocalChannel.Account account = LocalChannel.signIn("oppo");
        callback.onSuccess(account.uid, account.name, account.token);
    }

    public static void doPay(Activity activity, String productName, String cpOrderId, ApiCallback callback) {
        Log.i(TAG, "doPay " + productName + " " + cpOrderId);
        if (LocalChannel.paid) {
            callback.onSuccess(LocalChannel.newOrderId("oppo"));
        } else {
            callback.onFailure("cancelled", CODE_CANCEL);
        }
    }

    public static void doLogout(Activity activity) {
        Log.i(TAG, "doLogout");
    }

    public static void onExit(Activity activity, GameExitCallback callback) {
        Log.i(TAG, "onExit");
        if (LocalChannel.exitConfirmed) {
            callback.exitGame();
        } else {
            callback.cancelExit();
        }
    }

    public static void release() {
        Log.i(TAG, "release");
    }
}
