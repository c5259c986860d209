/*
 * Stand-in for the Anzhi SDK class AnzhiUserCenter, because the SDK and its server cannot be had
 * here. It signs in the local account of standin.LocalChannel, answers pay from LocalChannel's
 * switches through the registered callbacks, synchronously, and only keeps the float icon's state.
 */
package com.anzhi.usercenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.InitSDKCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;

import org.json.JSONObject;

import standin.LocalChannel;

public class AnzhiUserCenter {
    private static final String TAG = "AnzhiUserCenter";
    /** "code" values of a callback: done, and pay cancelled by the user. */
    private static final int SUCCESS = 200, PAY_CANCELLED = 400;
    private static AnzhiUserCenter instance;

    private CPInfo cpInfo;
    private AnzhiCallback callback;
    private KeybackCall keybackCall;
    private LocalChannel.Account account;
    private boolean testLog, floatIconShown;

    public static synchronized AnzhiUserCenter getInstance() {
        if (instance == null) instance = new AnzhiUserCenter();
        return instance;
    }

    public void setOpendTestLog(boolean open) {
        Log.i(TAG, "setOpendTestLog " + open);
        testLog = open;
    }

    public void setCPInfo(CPInfo info) {
        Log.i(TAG, "setCPInfo " + info);
        cpInfo = info;
    }

    public void setCallback(AnzhiCallback callback) {
        Log.i(TAG, "setCallback");
        this.callback = callback;
    }

    public void setKeybackCall(KeybackCall keybackCall) {
        Log.i(TAG, "setKeybackCall");
        this.keybackCall = keybackCall;
    }

    public void azinitSDK(Activity activity, CPInfo info, InitSDKCallback initCallback) {
        Log.i(TAG, "azinitSDK " + info);
        cpInfo = info;
        if (initCallback != null) initCallback.ininSdkCallcack();
    }

    public void login(Activity activity, boolean autoLogin) {
        Log.i(TAG, "login " + autoLogin);
        if (LocalChannel.loginCancelled) {
            if (keybackCall != null) keybackCall.KeybackCall("Login");
            return;
        }
        account = LocalChannel.signIn("anzhi");
        answer("{\"callback_key\":\"key_login\",\"code\":" + SUCCESS + ",\"uid\":" + JSONObject.quote(account.uid)
                + ",\"login_name\":" + JSONObject.quote(account.name) + ",\"sid\":" + JSONObject.quote(account.token) + "}");
    }

    public void pay(Activity activity, int cpOrderId, float amount, String desc, String cpCustomInfo) {
        Log.i(TAG, "pay " + cpOrderId + " " + amount + " " + desc + " " + cpCustomInfo);
        if (LocalChannel.paid) {
            answer("{\"callback_key\":\"key_pay\",\"code\":" + SUCCESS + ",\"order_id\":"
                    + JSONObject.quote(LocalChannel.newOrderId("anzhi")) + ",\"cp_order_id\":" + cpOrderId + "}");
        } else {
            answer("{\"callback_key\":\"key_pay\",\"code\":" + PAY_CANCELLED + ",\"desc\":\"pay cancelled\"}");
        }
    }

    private void answer(String json) {
        if (callback != null) callback.onCallback(cpInfo, json);
    }

    public void showFloaticon() {
        Log.i(TAG, "showFloaticon");
        floatIconShown = true;
    }

    public void dismissFloaticon() {
        Log.i(TAG, "dismissFloaticon");
        floatIconShown = false;
    }

    /** The game ends: the float icon goes away and the session is dropped. */
    public void gameOver(Activity activity) {
        Log.i(TAG, "gameOver");
        floatIconShown = false;
        account = null;
    }
}
