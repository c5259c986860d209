/*
 * Stand-in for the 91 SDK class NdCommplatform, because the SDK and its server cannot be had here.
 * It signs in the local account of standin.LocalChannel, answers pay from LocalChannel's switches
 * and calls each listener synchronously, drawing no screen.
 */
package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;

import standin.LocalChannel;

public class NdCommplatform {
    private static final String TAG = "NdCommplatform";
    /** Result codes: done, init failed, sign-in cancelled by the user, pay cancelled by the user. */
    private static final int OK = 0, INIT_FAILED = -1, LOGIN_CANCELLED = -12, PAY_CANCELLED = -18;
    private static NdCommplatform instance;

    private int orientation;
    private NdAppInfo appInfo;
    private LocalChannel.Account account;

    public static synchronized NdCommplatform getInstance() {
        if (instance == null) instance = new NdCommplatform();
        return instance;
    }

    public void ndSetScreenOrientation(int orientation) {
        Log.i(TAG, "ndSetScreenOrientation " + orientation);
        this.orientation = orientation;
    }

    public void ndInit(Context context, NdAppInfo info, OnInitCompleteListener listener) {
        Log.i(TAG, "ndInit " + info);
        appInfo = info;
        if (listener != null) listener.onComplete(LocalChannel.initFailed ? INIT_FAILED : OK);
    }

    public void ndLogin(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
        Log.i(TAG, "ndLogin");
        signIn(listener);
    }

    public void ndLoginEx(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
        Log.i(TAG, "ndLoginEx");
        signIn(listener);
    }

    private void signIn(NdMiscCallbackListener.OnLoginProcessListener listener) {
        if (LocalChannel.loginCancelled) {
            listener.finishLoginProcess(LOGIN_CANCELLED);
        } else {
            account = LocalChannel.signIn("91");
            listener.finishLoginProcess(OK);
        }
    }

    public String getSessionId() {
        Log.i(TAG, "getSessionId");
        return account == null ? null : account.token;
    }

    public String getLoginUin() {
        Log.i(TAG, "getLoginUin");
        return account == null ? null : account.uid;
    }

    public String getLoginNickName() {
        Log.i(TAG, "getLoginNickName");
        return account == null ? null : account.name;
    }

    public void ndLogout(int flag, Context context) {
        Log.i(TAG, "ndLogout " + flag + " " + (account == null ? null : account.uid));
        account = null;
    }

    /** Returns OK once the request is taken; the result then reaches the listener. */
    public int ndUniPayAsyn(NdBuyInfo buyInfo, Activity activity,
            NdMiscCallbackListener.OnPayProcessListener listener) {
        Log.i(TAG, "ndUniPayAsyn " + buyInfo);
        if (listener != null) listener.finishPayProcess(LocalChannel.paid ? OK : PAY_CANCELLED);
        return OK;
    }
}
