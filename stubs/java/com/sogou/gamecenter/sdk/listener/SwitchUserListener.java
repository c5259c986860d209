/*
 * Stand-in for the Sogou game SDK interface SwitchUserListener, because the SDK and its server cannot be had
 * here: the local SogouGamePlatform calls it synchronously with the account-switch result.
 */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface SwitchUserListener {
    void switchSuccess(int code, UserInfo userInfo);

    void switchFail(int code, String msg);
}
