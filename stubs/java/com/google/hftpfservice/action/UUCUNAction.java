/*
 * Stand-in for the Uucun third-pay SDK class UUCUNAction, because the SDK and its server cannot be
 * had here: initAction only records the game's keys in memory instead of registering with the pay
 * server, and logs under the SDK's main class name AppConnect.
 */
package com.google.hftpfservice.action;

import android.content.Context;
import android.util.Log;

public final class UUCUNAction {
    private static String appKey;
    private static String channelId;

    private UUCUNAction() {
    }

    public static void initAction(Context context, String appKey, String channelId) {
        Log.i("AppConnect", "initAction appKey=" + appKey + " channelId=" + channelId);
        UUCUNAction.appKey = appKey;
        UUCUNAction.channelId = channelId;
    }
}
