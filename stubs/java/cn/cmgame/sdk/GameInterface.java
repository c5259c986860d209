/*
 * Stand-in for China Mobile's game SDK (cmgame) class GameInterface, because the SDK and its
 * billing server cannot be had here. It signs in with a local account from standin.LocalChannel,
 * answers every billing unpaid unless LocalChannel.paid, and its exit dialog "stay" unless
 * LocalChannel.exitConfirmed.
 */
package cn.cmgame.sdk;

import android.app.Activity;
import android.util.Log;

import standin.LocalChannel;

public final class GameInterface {
    private static final String TAG = "GameInterface";

    public interface LoginCallback {
        void onSuccess(String uid, String nickname, String token);

        void onCancel();
    }

    public interface IPayCallback {
        void onResult(boolean paid, String orderId);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    private GameInterface() {
    }

    public static void initializeApp(Activity activity) {
        Log.i(TAG, "initializeApp");
    }

    public static void login(Activity activity, LoginCallback callback) {
        Log.i(TAG, "login");
        if (LocalChannel.loginCancelled) {
            callback.onCancel();
            return;
        }
        LocalChannel.Account account = LocalChannel.signIn("cmgame");
        callback.onSuccess(account.uid, account.name, account.token);
    }

    public static void doBilling(Activity activity, String billingIndex, String cpParam, IPayCallback callback) {
        Log.i(TAG, "doBilling " + billingIndex + " " + cpParam);
        callback.onResult(LocalChannel.paid, LocalChannel.paid ? LocalChannel.newOrderId("cmgame") : null);
    }

    public static void logout(Activity activity) {
        Log.i(TAG, "logout");
    }

    public static void exit(Activity activity, GameExitCallback callback) {
        Log.i(TAG, "exit");
        if (LocalChannel.exitConfirmed) {
            callback.onConfirmExit();
        } else {
            callback.onCancelExit();
        }
    }

    public static void exitApp() {
        Log.i(TAG, "exitApp");
    }
}
