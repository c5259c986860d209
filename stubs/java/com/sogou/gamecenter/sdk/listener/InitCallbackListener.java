/*
 * Stand-in for the Sogou game SDK interface InitCallbackListener, because the SDK and its server cannot be had
 * here: the local SogouGamePlatform calls it synchronously with the init result.
 */
package com.sogou.gamecenter.sdk.listener;

public interface InitCallbackListener {
    void initSuccess();

    void initFail(int code, String msg);
}
