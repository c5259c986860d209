/*
 * Stand-in for the Tianwan SDK class GameParamInfo, because the SDK and its server cannot be had
 * here: it only carries the game's ids to the local TMGameSDK.
 */
package com.tmgame.bean;

public class GameParamInfo {
    private String cpId;
    private String appId;

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "cpId=" + cpId + " appId=" + appId;
    }
}
