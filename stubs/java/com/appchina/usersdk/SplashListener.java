/*
 * Stand-in for the AppChina user SDK interface SplashListener, because the SDK and its server
 * cannot be had here. The stand-in AccountManager shows no splash and calls onAnimOver at once.
 */
package com.appchina.usersdk;

public interface SplashListener {
    void onAnimOver();
}
