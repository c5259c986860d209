/*
 * Stand-in for the Lenovo game SDK class LenovoGameApi, because the SDK and its server cannot be
 * had here. It signs in with a local account from standin.LocalChannel, answers every pay unpaid
 * unless LocalChannel.paid, and its quit dialog "stay" unless LocalChannel.exitConfirmed.
 */
package com.lenovo.sdk;

import android.app.Activity;
import android.util.Log;

import standin.LocalChannel;

public final class LenovoGameApi {
    private static final String TAG = "LenovoGameApi";

    public interface IAuthResult {
        /** ret false: the user cancelled, and the other arguments are null. */
        void onFinished(boolean ret, String uid, String nickname, String token);
    }

    public interface IPayResult {
        void onPayResult(boolean paid, String orderId);
    }

    public interface IQuitResult {
        void onFinished(boolean quit);
    }

    private LenovoGameApi() {
    }

    public static void doInit(Activity activity) {
        Log.i(TAG, "doInit");
    }

    public static void doAutoLogin(Activity activity, IAuthResult result) {
        Log.i(TAG, "doAutoLogin");
        if (LocalChannel.loginCancelled) {
            result.onFinished(false, null, null, null);
            return;
        }
        LocalChannel.Account account = LocalChannel.signIn("lenovo");
        result.onFinished(true, account.uid, account.name, account.token);
    }

    public static void doPay(Activity activity, String waresId, String cpOrderId, IPayResult result) {
        Log.i(TAG, "doPay " + waresId + " " + cpOrderId);
        result.onPayResult(LocalChannel.paid, LocalChannel.paid ? LocalChannel.newOrderId("lenovo") : null);
    }

    public static void doLogout(Activity activity) {
        Log.i(TAG, "doLogout");
    }

    public static void doQuit(Activity activity, IQuitResult result) {
        Log.i(TAG, "doQuit");
        result.onFinished(LocalChannel.exitConfirmed);
    }

    public static void doDestroy() {
        Log.i(TAG, "doDestroy");
    }
}
