/*
 * Stand-in for Google Mobile Ads' AdRequest: the real ads service cannot be had here. A request
 * carries nothing; the stand-in views serve a plain local placeholder for it.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
