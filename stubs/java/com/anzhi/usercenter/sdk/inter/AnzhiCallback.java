/*
 * Stand-in for the Anzhi SDK interface AnzhiCallback, because the SDK and its server cannot be had
 * here. The stand-in AnzhiUserCenter calls it synchronously with a JSON result string.
 */
package com.anzhi.usercenter.sdk.inter;

import com.anzhi.usercenter.sdk.item.CPInfo;

public interface AnzhiCallback {
    void onCallback(CPInfo cpInfo, String callbackStr);
}
