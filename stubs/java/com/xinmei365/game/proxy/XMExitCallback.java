/*
 * Stand-in for the Xinmei (lengjing) SDK interface XMExitCallback, because the SDK and its server
 * cannot be had here: the local GameProxy calls onExit when the user confirms its exit dialog.
 */
package com.xinmei365.game.proxy;

public interface XMExitCallback {
    void onNo3rdExiterProvide();

    void onExit();
}
