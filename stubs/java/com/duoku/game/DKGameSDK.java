/*
 * Stand-in for the Baidu mobile (Duoku) SDK class DKGameSDK, because the SDK and its server cannot be
 * had here. It sends no statistics; it only keeps whether the game is in the foreground and logs.
 */
package com.duoku.game;

import android.app.Activity;
import android.util.Log;

public class DKGameSDK {
    private static boolean resumed;

    public static void onResume(Activity activity, String appKey) {
        Log.i("DkPlatform", "onResume " + appKey);
        resumed = true;
    }

    public static void onPause(Activity activity, String appKey) {
        Log.i("DkPlatform", "onPause " + appKey);
        resumed = false;
    }
}
