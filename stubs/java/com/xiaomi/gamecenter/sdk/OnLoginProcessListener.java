/*
 * Stand-in for the Xiaomi game SDK interface OnLoginProcessListener, because the SDK and its server
 * cannot be had here: the local MiCommplatform calls it synchronously after login and logout.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo account);
}
