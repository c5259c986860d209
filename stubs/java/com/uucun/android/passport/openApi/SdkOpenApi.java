/*
 * Stand-in for the Uucun passport SDK class SdkOpenApi, because the SDK and its server cannot be
 * had here. It signs in the local account of standin.LocalChannel, keeps the session in memory
 * and logs each call under its own name.
 */
package com.uucun.android.passport.openApi;

import android.app.Activity;
import android.util.Log;

import standin.LocalChannel;

public final class SdkOpenApi {
    private static final String TAG = "SdkOpenApi";
    private static volatile boolean started;
    private static volatile UserSimpleInfo user;

    private SdkOpenApi() {
    }

    public static void sdkStart() {
        Log.i(TAG, "sdkStart");
        started = true;
    }

    /** Signs in (or is cancelled) and answers true only when an account is signed in. */
    public static void openPassportSdk(Activity activity, SdkCallback callback) {
        Log.i(TAG, "openPassportSdk started=" + started);
        if (!LocalChannel.loginCancelled) {
            LocalChannel.Account a = LocalChannel.signIn("uucun");
            UserSimpleInfo u = new UserSimpleInfo();
            u.uuptid = a.uid;
            u.nickName = a.name;
            u.ssotoken = a.token;
            u.loginTime = System.currentTimeMillis();
            user = u;
        }
        callback.onResult(user != null);
    }

    public static boolean isLogined() {
        Log.i(TAG, "isLogined " + (user != null));
        return user != null;
    }

    public static UserSimpleInfo getUserInfo() {
        Log.i(TAG, "getUserInfo");
        return user;
    }

    public static void logoutPassport(Activity activity, SdkCallback callback) {
        Log.i(TAG, "logoutPassport " + (user != null ? user.uuptid : null));
        boolean wasIn = user != null;
        user = null;
        callback.onResult(wasIn);
    }

    public static void unInstall() {
        Log.i(TAG, "unInstall");
        user = null;
        started = false;
    }
}
