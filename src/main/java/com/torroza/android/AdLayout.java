/*
 * Base for an ad's on-screen layout: setOnClickListener stores a listener and ad view, and
 * performClick forwards a click to that listener with the stored view, doing nothing when no
 * listener is set.
 */
package com.torroza.android;

import android.view.View;

public abstract class AdLayout {
    private View.OnClickListener clickListener;
    private TorrozaAdView adView;

    public abstract View getView();

    public final void performClick() {
        if (this.clickListener != null) {
            this.clickListener.onClick(adView);
        }
    }

    public Ad getAd() {
        return null;
    }

    public void destroyWebView() {}

    public boolean isHouseVideo() { return false; }

    public void setOnClickListener(View.OnClickListener clickListener, TorrozaAdView adView) {
        this.clickListener = clickListener;
        this.adView = adView;
    }
}
