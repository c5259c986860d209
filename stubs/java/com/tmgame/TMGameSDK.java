/*
 * Stand-in for the Tianwan SDK class TMGameSDK, because the SDK and its server cannot be had here.
 * It signs in the local account of standin.LocalChannel, answers pays unpaid unless
 * LocalChannel.paid is set, keeps the session in memory and logs each call under its own name.
 */
package com.tmgame;

import android.app.Activity;
import android.util.Log;

import com.tmgame.bean.ClientInfo;
import com.tmgame.bean.GameParamInfo;
import com.tmgame.bean.PayerInfo;
import com.tmgame.utils.TMOrientation;

import standin.LocalChannel;

public class TMGameSDK {
    private static final String TAG = "TMGameSDK";
    private static final int SUCCESS = 100;
    private static final int FAILED = 101;
    private static final int CANCELLED = 102;
    private static final TMGameSDK INSTANCE = new TMGameSDK();

    private TMOrientation orientation = TMOrientation.PORTRAIT;
    private boolean initialized;
    private volatile ClientInfo client;

    private TMGameSDK() {
    }

    public static TMGameSDK defaultSDK() {
        return INSTANCE;
    }

    public void setOrientation(TMOrientation orientation) {
        Log.i(TAG, "setOrientation " + orientation);
        this.orientation = orientation;
    }

    public void initSDK(Activity activity, boolean debug, GameParamInfo info, TMCallBackListener listener) {
        Log.i(TAG, "initSDK debug=" + debug + " " + info);
        initialized = true;
        listener.callback(SUCCESS, "init success");
    }

    public void login(Activity activity, TMCallBackListener listener) {
        Log.i(TAG, "login");
        if (!initialized) {
            listener.callback(FAILED, "sdk not initialised");
        } else if (LocalChannel.loginCancelled) {
            listener.callback(CANCELLED, "login cancelled");
        } else {
            LocalChannel.Account a = LocalChannel.signIn("tianwan");
            client = new ClientInfo(a.uid, a.token);
            listener.callback(SUCCESS, "login success");
        }
    }

    /** The signed-in account, or null when nobody is signed in. */
    public ClientInfo getClientInfo() {
        Log.i(TAG, "getClientInfo");
        return client;
    }

    public void pay(Activity activity, PayerInfo info, TMCallBackListener listener) {
        Log.i(TAG, "pay " + info);
        if (LocalChannel.paid) {
            listener.callback(SUCCESS, LocalChannel.newOrderId("tianwan"));
        } else {
            listener.callback(FAILED, "pay not completed");
        }
    }

    public void exitSDK(Activity activity) {
        Log.i(TAG, "exitSDK");
        client = null;
        initialized = false;
    }
}
