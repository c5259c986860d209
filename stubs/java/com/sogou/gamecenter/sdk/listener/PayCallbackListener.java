/*
 * Stand-in for the Sogou game SDK interface PayCallbackListener, because the SDK and its server cannot be had
 * here: the local SogouGamePlatform calls it synchronously with the pay result.
 */
package com.sogou.gamecenter.sdk.listener;

public interface PayCallbackListener {
    void paySuccess(String orderId, String appData);

    void payFail(int code, String orderId, String appData);
}
