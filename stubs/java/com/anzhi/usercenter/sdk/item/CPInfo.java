/*
 * Stand-in for the Anzhi SDK class CPInfo, because the SDK and its server cannot be had here. It
 * only holds the app settings the game hands to the stand-in AnzhiUserCenter.
 */
package com.anzhi.usercenter.sdk.item;

public class CPInfo {
    private String appKey, secret, channel, gameName;

    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setSecret(String secret) { this.secret = secret; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setGameName(String gameName) { this.gameName = gameName; }

    @Override
    public String toString() {
        return "appKey=" + appKey + " channel=" + channel + " gameName=" + gameName;
    }
}
