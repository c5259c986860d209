/*
 * Stand-in for the Uucun passport SDK interface SdkCallback, because the SDK and its server cannot
 * be had here: the local SdkOpenApi calls it synchronously with whether the step succeeded.
 */
package com.uucun.android.passport.openApi;

public interface SdkCallback {
    void onResult(boolean ret);
}
