/*
 * Stand-in for the Muzhiwan SDK interface MzwApiCallback, because the SDK and its server cannot be
 * had here: the local MzwApiFactory calls it synchronously with a result code and data.
 */
package com.muzhiwan.sdk.login;

public interface MzwApiCallback {
    void onResult(int code, Object data);
}
