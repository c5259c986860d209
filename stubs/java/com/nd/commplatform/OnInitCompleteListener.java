/*
 * Stand-in for the 91 SDK class OnInitCompleteListener, because the SDK and its server cannot be
 * had here. The stand-in NdCommplatform.ndInit calls onComplete synchronously.
 */
package com.nd.commplatform;

public abstract class OnInitCompleteListener {
    protected abstract void onComplete(int initFlag);
}
