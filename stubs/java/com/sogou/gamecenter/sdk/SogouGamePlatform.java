/*
 * Stand-in for the Sogou game SDK class SogouGamePlatform, because the SDK and its server cannot be
 * had here. It signs in the local account of standin.LocalChannel, answers pays unpaid unless
 * LocalChannel.paid is set, keeps the session in memory and logs each call under its own name.
 */
package com.sogou.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.RefreshUserListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;

import java.util.Map;

import standin.LocalChannel;

public class SogouGamePlatform {
    private static final String TAG = "SogouGamePlatform";
    private static final int SUCCESS = 0;
    private static final int CANCELLED = 1;
    private static final int NOT_PREPARED = 2;
    private static final SogouGamePlatform INSTANCE = new SogouGamePlatform();

    private SogouGameConfig config;
    private boolean initialized;
    private volatile UserInfo user;
    private volatile RefreshUserListener refreshListener;

    private SogouGamePlatform() {
    }

    public static SogouGamePlatform getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context, SogouGameConfig config) {
        Log.i(TAG, "prepare gid=" + config.gid + " gameName=" + config.gameName + " devMode=" + config.devMode);
        this.config = config;
    }

    public void init(Activity activity, InitCallbackListener listener) {
        Log.i(TAG, "init");
        if (config == null) {
            listener.initFail(NOT_PREPARED, "prepare was not called");
            return;
        }
        initialized = true;
        listener.initSuccess();
    }

    /** Keeps one listener; null removes it. It hears every sign-in and account switch. */
    public void addRefreshUserListener(RefreshUserListener listener) {
        Log.i(TAG, "addRefreshUserListener " + (listener != null));
        refreshListener = listener;
    }

    public void login(Activity activity, LoginCallbackListener listener) {
        Log.i(TAG, "login initialized=" + initialized);
        UserInfo u = signIn();
        if (u == null) {
            listener.loginFail(CANCELLED, "login cancelled");
            return;
        }
        listener.loginSuccess(SUCCESS, u);
        notifyRefresh(u);
    }

    public void loginout(Activity activity) {
        Log.i(TAG, "loginout " + (user != null ? user.getUserId() : null));
        user = null;
    }

    public void switchUser(Activity activity, SwitchUserListener listener) {
        Log.i(TAG, "switchUser");
        UserInfo u = signIn();
        if (u == null) {
            listener.switchFail(CANCELLED, "switch cancelled");
            return;
        }
        listener.switchSuccess(SUCCESS, u);
        notifyRefresh(u);
    }

    public String getSid() {
        UserInfo u = user;
        Log.i(TAG, "getSid");
        return u == null ? null : u.getSessionKey();
    }

    public void pay(Activity activity, Map<String, Object> data, PayCallbackListener listener, boolean isAmountEditable) {
        Log.i(TAG, "pay amount=" + data.get("amount") + " product_name=" + data.get("product_name")
                + " app_data=" + data.get("app_data") + " editable=" + isAmountEditable);
        String appData = data.get("app_data") == null ? null : String.valueOf(data.get("app_data"));
        if (LocalChannel.paid) {
            listener.paySuccess(LocalChannel.newOrderId("sogou"), appData);
        } else {
            listener.payFail(CANCELLED, null, appData);
        }
    }

    private UserInfo signIn() {
        if (LocalChannel.loginCancelled) {
            return null;
        }
        LocalChannel.Account a = LocalChannel.signIn("sogou");
        user = new UserInfo(a.uid, a.token);
        return user;
    }

    private void notifyRefresh(UserInfo u) {
        RefreshUserListener l = refreshListener;
        if (l != null) {
            l.refresh(u);
        }
    }
}
