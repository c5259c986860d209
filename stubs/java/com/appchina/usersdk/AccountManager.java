/*
 * Stand-in for the AppChina user SDK class AccountManager, because the SDK and its server cannot be
 * had here. It shows no splash or login page: it signs in the local account of standin.LocalChannel
 * and answers the listener synchronously (on the UI thread).
 */
package com.appchina.usersdk;

import android.app.Activity;
import android.util.Log;

import com.appchina.model.LoginErrorMsg;

import standin.LocalChannel;

public final class AccountManager {
    private static final String TAG = "AccountManager";
    /** LoginErrorMsg status when the user closes the login page. */
    private static final int LOGIN_CANCELLED = 1;
    private static Account account;

    private AccountManager() {
    }

    /** The login page handed to the listener; it is never shown, so finishing it only logs. */
    private static final class LoginPage extends Activity {
        @Override
        public void finish() {
            Log.i(TAG, "login page finish");
        }
    }

    public static void openYYHSplash(Activity activity, int orientation, int durationMillis, SplashListener listener) {
        Log.i(TAG, "openYYHSplash " + orientation + " " + durationMillis);
        if (listener != null) listener.onAnimOver();
    }

    public static void openYYHLoginActivity(final Activity activity, int orientation, final CallBackListener listener) {
        Log.i(TAG, "openYYHLoginActivity " + orientation);
        // An Activity can only be made on a thread with a looper: runs at once when on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginPage page = new LoginPage();
                if (LocalChannel.loginCancelled) {
                    listener.onLoginError(page, new LoginErrorMsg(LOGIN_CANCELLED, "login cancelled"));
                } else {
                    LocalChannel.Account local = LocalChannel.signIn("appchina");
                    account = new Account(local.token, local.name);
                    listener.onLoginSuccess(page, account);
                }
            }
        });
    }
}
