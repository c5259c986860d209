/*
 * Stand-in for the AppChina user SDK interface AccountCenterListener, because the SDK and its
 * server cannot be had here. The stand-in YYHToolBar keeps it for a sign-out from its account centre.
 */
package com.appchina.usersdk;

public interface AccountCenterListener {
    void onLogout();
}
