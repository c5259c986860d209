/*
 * Stand-in for the Sogou game SDK interface LoginCallbackListener, because the SDK and its server cannot be had
 * here: the local SogouGamePlatform calls it synchronously with the sign-in result.
 */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface LoginCallbackListener {
    void loginSuccess(int code, UserInfo userInfo);

    void loginFail(int code, String msg);
}
