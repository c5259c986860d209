/*
 * Stand-in for the Baidu mobile (Duoku) SDK interface IDKSDKCallBack, because the SDK and its server
 * cannot be had here: the local DkPlatform calls it synchronously with a JSON result string.
 */
package com.duoku.platform;

public interface IDKSDKCallBack {
    void onResponse(String jsonRet);
}
