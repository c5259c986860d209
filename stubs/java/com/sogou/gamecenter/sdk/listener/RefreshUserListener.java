/*
 * Stand-in for the Sogou game SDK interface RefreshUserListener, because the SDK and its server cannot be had
 * here: the local SogouGamePlatform calls it synchronously with each newly signed-in account.
 */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface RefreshUserListener {
    void refresh(UserInfo userInfo);
}
