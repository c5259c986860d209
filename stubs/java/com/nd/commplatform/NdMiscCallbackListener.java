/*
 * Stand-in for the 91 SDK class NdMiscCallbackListener, because the SDK and its server cannot be
 * had here. It only holds the login and pay listener types the stand-in NdCommplatform answers.
 */
package com.nd.commplatform;

public final class NdMiscCallbackListener {
    private NdMiscCallbackListener() {
    }

    public interface OnLoginProcessListener {
        void finishLoginProcess(int loginFlag);
    }

    public interface OnPayProcessListener {
        void finishPayProcess(int payCode);
    }
}
