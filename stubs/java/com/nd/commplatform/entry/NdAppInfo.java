/*
 * Stand-in for the 91 SDK class NdAppInfo, because the SDK and its server cannot be had here. It
 * only holds the app id, key and context the game hands to the stand-in NdCommplatform.ndInit.
 */
package com.nd.commplatform.entry;

import android.content.Context;

public class NdAppInfo {
    private int appId;
    private String appKey;
    private Context ctx;

    public void setAppId(int appId) { this.appId = appId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setCtx(Context ctx) { this.ctx = ctx; }

    @Override
    public String toString() {
        return "appId=" + appId;
    }
}
