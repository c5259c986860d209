/*
 * Stand-in for the Xinmei (lengjing) SDK class GameProxy, because the SDK and its server cannot be
 * had here. It draws no UI: login answers with the local account of standin.LocalChannel (or a
 * failure on cancel), pay answers onFail unless LocalChannel.paid is set, the exit dialog stays.
 */
package com.xinmei365.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import standin.LocalChannel;

public class GameProxy {
    private static final String TAG = "GameProxy";
    private static final GameProxy INSTANCE = new GameProxy();

    private boolean initialized, resumed;
    private XMUserListener userListener;
    private XMUser user;
    private String extData;

    private GameProxy() {
    }

    public static GameProxy getInstance() {
        return INSTANCE;
    }

    public void applicationInit(Activity activity) {
        Log.i(TAG, "applicationInit");
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
        initialized = true;
    }

    public void setUserListener(Activity activity, XMUserListener listener) {
        Log.i(TAG, "setUserListener");
        userListener = listener;
    }

    public void login(Activity activity, Object customParams) {
        Log.i(TAG, "login " + customParams);
        if (userListener == null) {
            return;
        }
        if (LocalChannel.loginCancelled) {
            userListener.onLoginFailed("login cancelled", customParams);
            return;
        }
        LocalChannel.Account a = LocalChannel.signIn("xinmei");
        user = new XMUser(a.uid, a.name, a.token);
        userListener.onLoginSuccess(user, customParams);
    }

    public void logout(Activity activity, Object customParams) {
        Log.i(TAG, "logout " + (user == null ? "" : user.getChannelUserId()));
        user = null;
        if (userListener != null) {
            userListener.onLogout(customParams);
        }
    }

    public void pay(Activity activity, int price, String itemName, int count, String callbackInfo,
            String callbackUrl, PayCallBack callBack) {
        Log.i(TAG, "pay " + price + " " + itemName + " " + count + " " + callbackInfo + " " + callbackUrl);
        if (LocalChannel.paid) {
            callBack.onSuccess(LocalChannel.newOrderId("xinmei"));
        } else {
            callBack.onFail("pay cancelled");
        }
    }

    public void exit(Activity activity, XMExitCallback callback) {
        Log.i(TAG, "exit " + LocalChannel.exitConfirmed);
        if (LocalChannel.exitConfirmed) {
            callback.onExit();
        }
    }

    public void setExtData(Activity activity, String data) {
        Log.i(TAG, "setExtData " + data);
        extData = data;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
        resumed = true;
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
        resumed = false;
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void applicationDestroy(Activity activity) {
        Log.i(TAG, "applicationDestroy");
        initialized = false;
        user = null;
    }
}
