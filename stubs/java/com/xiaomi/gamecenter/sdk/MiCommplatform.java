/*
 * Stand-in for the Xiaomi game SDK class MiCommplatform, because the SDK and its server cannot be
 * had here. It draws no UI: login answers with the local account of standin.LocalChannel (or
 * cancel), pay answers cancelled unless LocalChannel.paid is set, the entrance page is unavailable.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import standin.LocalChannel;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final int SUCCESS = 0, LOGIN_CANCEL = -12, LOGOUT_SUCCESS = -104, PAY_CANCEL = -18004;
    private static MiCommplatform instance;

    private final MiAppInfo appInfo;
    private MiAccountInfo account;

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static synchronized void Init(Context context, MiAppInfo appInfo) {
        Log.i(TAG, "Init " + appInfo);
        instance = new MiCommplatform(appInfo);
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform(null);
        }
        return instance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.i(TAG, "miLogin");
        if (LocalChannel.loginCancelled) {
            listener.finishLoginProcess(LOGIN_CANCEL, null);
            return;
        }
        LocalChannel.Account a = LocalChannel.signIn("xiaomi");
        account = new MiAccountInfo(a.uid, a.token, a.name);
        listener.finishLoginProcess(SUCCESS, account);
    }

    public void miLogout(OnLoginProcessListener listener) {
        Log.i(TAG, "miLogout " + (account == null ? "" : account.getUid()));
        account = null;
        listener.finishLoginProcess(LOGOUT_SUCCESS, null);
    }

    public void miUniPayOnline(Activity activity, MiBuyInfoOnline buyInfo, Bundle roleInfo,
            OnPayProcessListener listener) {
        Log.i(TAG, "miUniPayOnline " + buyInfo);
        listener.finishPayProcess(LocalChannel.paid ? SUCCESS : PAY_CANCEL);
    }

    public boolean canOpenEntrancePage() {
        Log.i(TAG, "canOpenEntrancePage false");
        return false;
    }
}
