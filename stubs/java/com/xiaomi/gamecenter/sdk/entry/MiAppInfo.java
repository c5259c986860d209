/*
 * Stand-in for the Xiaomi game SDK class MiAppInfo, because the SDK and its server cannot be had
 * here. It only holds the app settings handed to the local MiCommplatform.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId, appKey;
    private MiAppType appType;
    private ScreenOrientation orientation;

    public void setAppId(String appId) { this.appId = appId; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public void setAppType(MiAppType appType) { this.appType = appType; }

    public void setOrientation(ScreenOrientation orientation) { this.orientation = orientation; }

    @Override
    public String toString() {
        return "appId=" + appId + " appType=" + appType + " orientation=" + orientation;
    }
}
