/*
 * Stand-in for the Xiaomi game SDK interface OnPayProcessListener, because the SDK and its server
 * cannot be had here: the local MiCommplatform calls it synchronously with the pay result code.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
