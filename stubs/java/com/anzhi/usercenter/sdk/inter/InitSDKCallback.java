/*
 * Stand-in for the Anzhi SDK interface InitSDKCallback, because the SDK and its server cannot be
 * had here. The stand-in AnzhiUserCenter.azinitSDK calls it synchronously.
 */
package com.anzhi.usercenter.sdk.inter;

public interface InitSDKCallback {
    void ininSdkCallcack();
}
