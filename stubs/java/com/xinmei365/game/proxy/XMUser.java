/*
 * Stand-in for the Xinmei (lengjing) SDK class XMUser, because the SDK and its server cannot be had
 * here. It holds the local account of standin.LocalChannel that the local GameProxy signed in.
 */
package com.xinmei365.game.proxy;

public class XMUser {
    static final String CHANNEL_ID = "xinmei_local";
    static final String PRODUCT_CODE = "xinmei_local_product";
    private final String userId, username, token;

    XMUser(String userId, String username, String token) {
        this.userId = userId;
        this.username = username;
        this.token = token;
    }

    public String getUserID() { return userId; }

    public String getChannelUserId() { return userId; }

    public String getChannelID() { return CHANNEL_ID; }

    public String getUsername() { return username; }

    public String getToken() { return token; }

    public String getProdcutCode() { return PRODUCT_CODE; }
}
