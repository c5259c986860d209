/*
 * Stand-in for the UC game SDK class UCGameSDK, because the SDK and its server cannot be had here.
 * It signs in the local account of standin.LocalChannel, answers pays unpaid unless
 * LocalChannel.paid is set, keeps session and float-button state in memory (drawing nothing) and
 * logs each call under its own name.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import standin.LocalChannel;

public class UCGameSDK {
    private static final String TAG = "UCGameSDK";
    private static final int SUCCESS = 0;
    private static final int PAY_CANCELLED = 1;
    private static final int NOT_INITIALIZED = -10;
    private static final int LOGIN_CANCELLED = -600;
    private static final int EXIT_STAY = -701;
    private static final int EXIT_CONFIRMED = -702;
    private static final int EXIT_NOT_INITIALIZED = -703;
    private static final UCGameSDK INSTANCE = new UCGameSDK();

    private volatile boolean initialized;
    private volatile LocalChannel.Account account;
    private UCCallbackListener<String> logoutListener;
    private UCCallbackListener<String> floatListener;
    private boolean floatVisible;
    private double floatX, floatY;
    private UCOrientation orientation = UCOrientation.PORTRAIT;
    private UCLoginFaceType loginFace = UCLoginFaceType.USE_STANDARD;

    private UCGameSDK() {
    }

    public static UCGameSDK defaultSDK() {
        return INSTANCE;
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        Log.i(TAG, "setLogoutNotifyListener");
        if (listener == null) {
            throw new UCCallbackListenerNullException("logout listener is null");
        }
        logoutListener = listener;
    }

    public void setOrientation(UCOrientation orientation) {
        Log.i(TAG, "setOrientation " + orientation);
        this.orientation = orientation;
    }

    public void setLoginUISwitch(UCLoginFaceType type) {
        Log.i(TAG, "setLoginUISwitch " + type);
        this.loginFace = type;
    }

    public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        Log.i(TAG, "initSDK level=" + level + " debug=" + debug + " " + info);
        check(listener);
        initialized = true;
        listener.callback(SUCCESS, "init success");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        Log.i(TAG, "login");
        check(listener);
        if (!initialized) {
            listener.callback(NOT_INITIALIZED, "sdk not initialised");
        } else if (LocalChannel.loginCancelled) {
            listener.callback(LOGIN_CANCELLED, "login cancelled");
        } else {
            account = LocalChannel.signIn("uc");
            listener.callback(SUCCESS, "login success");
        }
    }

    /** The session id of the signed-in account, or null. */
    public String getSid() {
        LocalChannel.Account a = account;
        Log.i(TAG, "getSid");
        return a == null ? null : a.token;
    }

    /** Signs out and tells the logout listener; throws when no logout listener is registered. */
    public void logout() throws UCCallbackListenerNullException {
        Log.i(TAG, "logout");
        UCCallbackListener<String> l = logoutListener;
        check(l);
        account = null;
        l.callback(SUCCESS, "logout success");
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        Log.i(TAG, "createFloatButton");
        check(listener);
        if (account == null) {
            throw new UCFloatButtonCreateException("not logged in");
        }
        floatListener = listener;
        floatVisible = false;
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible) throws UCFloatButtonCreateException {
        Log.i(TAG, "showFloatButton x=" + x + " y=" + y + " visible=" + visible);
        if (floatListener == null) {
            throw new UCFloatButtonCreateException("float button not created");
        }
        floatX = x;
        floatY = y;
        floatVisible = visible;
    }

    /** Removes the float button and tells its listener that it disappeared. */
    public void destoryFloatButton(Activity activity) {
        Log.i(TAG, "destoryFloatButton");
        UCCallbackListener<String> l = floatListener;
        floatListener = null;
        floatVisible = false;
        if (l != null) {
            l.callback(SUCCESS, "float button closed");
        }
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        Log.i(TAG, "pay " + info);
        check(listener);
        if (LocalChannel.paid) {
            listener.callback(SUCCESS, new OrderInfo(LocalChannel.newOrderId("uc"), info.getAmount(), 1, "local"));
        } else {
            listener.callback(PAY_CANCELLED, null);
        }
    }

    /** Answers stay (-701) or exit (-702); after an exit the SDK is shut, so a later call answers -703. */
    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        Log.i(TAG, "exitSDK initialized=" + initialized);
        if (!initialized) {
            listener.callback(EXIT_NOT_INITIALIZED, "sdk not initialised");
        } else if (LocalChannel.exitConfirmed) {
            initialized = false;
            account = null;
            listener.callback(EXIT_CONFIRMED, "exit game");
        } else {
            listener.callback(EXIT_STAY, "continue game");
        }
    }

    public void submitExtendData(String type, JSONObject data) {
        Log.i(TAG, "submitExtendData " + type + " " + data);
    }

    private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException("callback listener is null");
        }
    }
}
