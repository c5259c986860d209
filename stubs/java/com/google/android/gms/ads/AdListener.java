/*
 * Stand-in for Google Mobile Ads' AdListener: the real ads service cannot be had here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The real AdListener also has onAdOpened and onAdLeftApplication; this stub lacks them.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
