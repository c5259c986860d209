/*
 * Stand-in for the Baidu mobile (Duoku) SDK class DkPlatformSettings, because the SDK and its server
 * cannot be had here. It only holds the app settings the game hands to the local DkPlatform.
 */
package com.duoku.platform;

public class DkPlatformSettings {
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    public enum GameCategory { ONLINE_Game }

    private GameCategory category;
    private String appid, appkey;
    private int orient;

    public void setGameCategory(GameCategory category) { this.category = category; }

    public void setAppid(String appid) { this.appid = appid; }

    public void setAppkey(String appkey) { this.appkey = appkey; }

    public void setOrient(int orient) { this.orient = orient; }

    @Override
    public String toString() {
        return "appid=" + appid + " appkey=" + appkey + " category=" + category + " orient=" + orient;
    }
}
