/*
 * Stand-in for the Baidu push SDK class com.baidu.android.pushservice.PushManager, because the SDK
 * and Baidu's push service cannot be had here. Instead of binding the device at Baidu it binds it
 * locally: it logs and keeps the api key and a bound flag in the Context's SharedPreferences.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS = "com.baidu.android.pushservice.standin";
    private static final String KEY_API_KEY = "api_key";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_BOUND = "bound";

    private PushManager() {
    }

    /** Binds the device with the api key; an empty key binds nothing. */
    public static void startWork(Context context, int loginType, String apiKey) {
        if (apiKey == null || apiKey.trim().length() == 0) {
            Log.w(TAG, "startWork: no api key, device not bound");
            return;
        }
        prefs(context).edit()
                .putString(KEY_API_KEY, apiKey)
                .putInt(KEY_LOGIN_TYPE, loginType)
                .putBoolean(KEY_BOUND, true)
                .commit();
        Log.i(TAG, "startWork: device bound, loginType " + loginType + ", api key " + apiKey);
    }

    /** Unbinds the device. */
    public static void stopWork(Context context) {
        prefs(context).edit().clear().commit();
        Log.i(TAG, "stopWork: device unbound");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
