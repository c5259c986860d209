/*
 * Stand-in for the 3k SDK class CommonSdkManger, because the SDK and its server cannot be had here.
 * It signs in the local account of standin.LocalChannel, answers pay from LocalChannel's switches,
 * draws no view and answers the CommonSdkCallBack given at init, synchronously.
 */
package cn.draritro.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;

import org.json.JSONObject;

import standin.LocalChannel;

public class CommonSdkManger {
    private static final String TAG = "CommonSdkManger";
    /** Status codes handed to CommonSdkCallBack: done, and cancelled by the user. */
    private static final int OK = 0, CANCELLED = 1;
    private static CommonSdkManger instance;

    private CommonSdkCallBack callBack;
    private LocalChannel.Account account;
    private CommonSdkExtendData extendData;
    private boolean debug, flowViewShown;

    public static synchronized CommonSdkManger getInstance() {
        if (instance == null) instance = new CommonSdkManger();
        return instance;
    }

    public void initCommonSdk(Context context, CommonSdkInitInfo info, CommonSdkCallBack callBack) {
        Log.i(TAG, "initCommonSdk " + info);
        this.callBack = callBack;
        if (callBack != null) callBack.initOnFinish("{\"msg\":\"init ok\"}", OK);
    }

    public void setDebug(boolean debug) {
        Log.i(TAG, "setDebug " + debug);
        this.debug = debug;
    }

    public void sendExtendData(Context context, CommonSdkExtendData data) {
        Log.i(TAG, "sendExtendData " + data);
        extendData = data;
    }

    public void showLoginView(Activity activity, Object extra) {
        Log.i(TAG, "showLoginView " + extra);
        if (callBack == null) return;
        if (LocalChannel.loginCancelled) {
            callBack.loginOnFinish("{\"msg\":\"login cancelled\"}", CANCELLED);
            return;
        }
        account = LocalChannel.signIn("3k");
        flowViewShown = true;
        callBack.loginOnFinish("{\"userId\":" + JSONObject.quote(account.uid) + ",\"userName\":"
                + JSONObject.quote(account.name) + ",\"token\":" + JSONObject.quote(account.token) + "}", OK);
    }

    public void showChargeView(Activity activity, CommonSdkChargeInfo info) {
        Log.i(TAG, "showChargeView " + info);
        if (callBack == null) return;
        if (LocalChannel.paid) {
            callBack.chargeOnFinish("{\"orderId\":" + JSONObject.quote(LocalChannel.newOrderId("3k")) + "}", OK);
        } else {
            callBack.chargeOnFinish("{\"msg\":\"charge cancelled\"}", CANCELLED);
        }
    }

    public void logOut(Activity activity) {
        Log.i(TAG, "logOut " + (account == null ? null : account.uid));
        account = null;
        flowViewShown = false;
        if (callBack != null) callBack.logoutOnFinish("{\"msg\":\"logged out\"}", OK);
    }

    public void controlFlowView(Activity activity, boolean show) {
        Log.i(TAG, "controlFlowView " + show);
        flowViewShown = show && account != null;
    }

    public void DoRelease(Activity activity) {
        Log.i(TAG, "DoRelease");
        callBack = null;
        account = null;
        extendData = null;
        flowViewShown = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onWindowFocusChange() {
        Log.i(TAG, "onWindowFocusChange");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }
}
