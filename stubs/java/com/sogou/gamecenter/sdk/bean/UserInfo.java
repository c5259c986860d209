/*
 * Stand-in for the Sogou game SDK class UserInfo, because the SDK and its server cannot be had
 * here: it holds the local account's uid and session token given by SogouGamePlatform.
 */
package com.sogou.gamecenter.sdk.bean;

public class UserInfo {
    private final String userId;
    private final String sessionKey;

    public UserInfo(String userId, String sessionKey) {
        this.userId = userId;
        this.sessionKey = sessionKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
