/*
 * Stand-in for the Tianwan SDK's signed-in client record, because the SDK and its server cannot be
 * had here: it holds the local account's login name (its uid) and session key given by TMGameSDK.
 */
package com.tmgame.bean;

public class ClientInfo {
    private final String loginName;
    private final String loginKey;

    public ClientInfo(String loginName, String loginKey) {
        this.loginName = loginName;
        this.loginKey = loginKey;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginKey() {
        return loginKey;
    }
}
