/*
 * Stand-in for Google Mobile Ads' banner view: the real ads service cannot be had here, so a
 * loaded request shows a plain local placeholder banner, with no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Here onAdLoaded comes at once; the real AdView calls back later, after a network fetch.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
        setMinimumWidth(320);
        setMinimumHeight(50);
        if (mAdListener != null) {
            mAdListener.onAdLoaded();
        }
    }

    /** The placeholder holds no ad to release; the listener is let go. */
    public void destroy() {
        mAdListener = null;
    }
}
