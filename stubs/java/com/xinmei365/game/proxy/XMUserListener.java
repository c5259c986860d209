/*
 * Stand-in for the Xinmei (lengjing) SDK interface XMUserListener, because the SDK and its server
 * cannot be had here: the local GameProxy calls it synchronously on sign-in and logout.
 */
package com.xinmei365.game.proxy;

public interface XMUserListener {
    void onLoginSuccess(XMUser user, Object params);

    void onLoginFailed(String reason, Object params);

    void onLogout(Object params);
}
