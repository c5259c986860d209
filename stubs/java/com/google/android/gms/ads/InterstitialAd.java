/*
 * Stand-in for Google Mobile Ads' interstitial: the real ads service cannot be had here, so a
 * loaded ad is a plain local full-screen dialog; closing it tells the listener.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // A missing ad unit id gives onAdFailedToLoad here; the real InterstitialAd throws
        // IllegalStateException instead.
        mLoaded = mAdUnitId != null;
        if (mAdListener != null) {
            if (mLoaded) {
                mAdListener.onAdLoaded();
            } else {
                mAdListener.onAdFailedToLoad(1);
            }
        }
    }

    /** Shows the placeholder once per load; an ad that is not loaded shows nothing. */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        TextView text = new TextView(mContext);
        text.setText("Ad " + mAdUnitId);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
            }
        });
        dialog.show();
    }
}
