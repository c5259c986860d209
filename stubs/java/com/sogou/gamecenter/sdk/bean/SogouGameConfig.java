/*
 * Stand-in for the Sogou game SDK class SogouGameConfig, because the SDK and its server cannot be
 * had here: it only carries the game's settings to the local SogouGamePlatform.
 */
package com.sogou.gamecenter.sdk.bean;

public class SogouGameConfig {
    public boolean devMode;
    public int gid;
    public String gameName;
    public String appKey;
    public boolean pushEnable;
}
