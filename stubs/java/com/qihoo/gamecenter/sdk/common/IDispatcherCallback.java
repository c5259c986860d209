/*
 * Stand-in for the Qihoo 360 game SDK interface IDispatcherCallback, because the SDK and its
 * server cannot be had here: the local Matrix calls it synchronously with a JSON result string.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
