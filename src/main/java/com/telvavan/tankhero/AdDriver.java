/*
 * Shows a banner ad and an interstitial ad for one activity, keeping all state in static fields.
 * onCreate must run first: it stores the activity, finds the banner view and its FrameLayout
 * parent, detaches the banner and starts loading both ads. Before onCreate and after onDestroy
 * every public call does nothing, because each one checks mActivity and the ad object first. The
 * public show and hide calls post their view work to the UI thread with runOnUiThread. Each posted
 * runnable checks the fields again, since onDestroy may clear them before it runs. The
 * interstitial listener requests a new ad whenever one closes, so the next showInterstitial has
 * one to show.
 */
package com.telvavan.tankhero;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.Flags;

public class AdDriver
{
    /**
     * Null until onCreate and again after onDestroy; every public entry and runnable tests it
     * before touching an ad.
     */
    private static Activity mActivity = null;
    
    private static AdView mAdView;
    private static InterstitialAd mInterstitialAd;
    
    /**
     * The layout that held the banner when the activity was inflated. It is captured before the
     * banner is detached, so showBannerHelper can add the banner back to the same parent.
     */
    private static FrameLayout mParentLayout;
    
    /**
     * Slides the view from one of its own heights above its place down into its place. Fill-after
     * keeps it at the end position when the animation finishes.
     */
    private static TranslateAnimation mAdShowAnimator;
    private static TranslateAnimation mAdHideAnimator;
    
    /**
     * Banner load results change nothing here; both handlers are empty.
     */
    private static AdListener mBannerAdListener = new AdListener()
    {
        @Override
        public void onAdLoaded()
        {
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
        }        
    };
    
    private static AdListener mInterstitialAdListener = new AdListener()
    {
        @Override
        public void onAdClosed()
        {
            // Load the next interstitial once the current one is dismissed
            if(mActivity != null && mInterstitialAd != null) 
            {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }

        @Override
        public void onAdLoaded()
        {
            
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            
        }
    };
        
    /**
     * Does nothing unless onCreate found a banner view. The removal is posted because view-tree
     * changes must happen on the UI thread.
     */
    public static void hideBanner()
    {
        if(mActivity != null && mAdView != null) 
        {
            mActivity.runOnUiThread(new RunHideBanner());
        }
    }
    
    /**
     * Removes the banner only while it is a child of the saved layout. A second hide, or a hide
     * before any show, therefore skips removeView.
     */
    private static void hideBannerHelper()
    {        
        if(mAdView.getParent() == mParentLayout)
        {
            mParentLayout.removeView(mAdView);
        }
    }
    
    /**
     * An aBannerAdViewId of 0 skips all banner setup and leaves mAdView null, so the banner calls
     * do nothing. A null aInterstitialAdUnitId skips the interstitial in the same way.
     */
    public static void onCreate(Activity aActivity, int aBannerAdViewId, String aInterstitialAdUnitId)
    {
        mActivity = aActivity;
        if(aBannerAdViewId != 0)
        {
            mAdView = (AdView)aActivity.findViewById(aBannerAdViewId);
            
            // The banner's parent must be a FrameLayout, or this cast throws ClassCastException.
            // It is read before hideBannerHelper runs, because getParent returns null once the
            // view is removed.
            mParentLayout = (FrameLayout)mAdView.getParent();
            
            mAdShowAnimator = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            
            mAdShowAnimator.setDuration(500);
            mAdShowAnimator.setFillAfter(true);
            
            mAdHideAnimator = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

            mAdHideAnimator.setDuration(500);
            mAdHideAnimator.setFillAfter(true);
            
            // Color value 0 is fully transparent, so nothing is drawn behind the ad.
            mAdView.setBackgroundColor(0);
            
            mAdView.setAdListener(mBannerAdListener);
            
            // The banner loads while detached and only appears once showBanner adds it back.
            hideBannerHelper();
                        
            // Request for ads
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        
        // Initialize intersitial ad
        if(aInterstitialAdUnitId != null)
        {
            mInterstitialAd = new InterstitialAd(aActivity);
            mInterstitialAd.setAdUnitId(aInterstitialAdUnitId);
            // The listener is set before the first load, so the reload in onAdClosed applies from
            // the first ad on.
            mInterstitialAd.setAdListener(mInterstitialAdListener);
            
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
    
    /**
     * Clearing these makes every later public call and any queued runnable skip its work; the
     * banner is destroyed and its layout let go, only the animations stay referenced.
     */
    public static void onDestroy()
    {
        if(mAdView != null)
        {
            mAdView.destroy();
        }
        mParentLayout = null;
        mActivity = null;
        mAdView = null;
        mInterstitialAd = null;
    }
    
    public static void showBanner()
    {
        if(mActivity != null && mAdView != null) 
        {
            mActivity.runOnUiThread(new RunShowBanner());
        }
    }
    
    /**
     * Adds the banner only if it is not already a child, then starts the slide-in again on every
     * call, even when the banner is already showing.
     */
    private static void showBannerHelper()
    {
        if(mAdView.getParent() != mParentLayout)
        {
            mParentLayout.addView(mAdView);
        }        
            
        mAdView.startAnimation(mAdShowAnimator);
    }
    
    /**
     * Does nothing unless onCreate set up the interstitial.
     */
    public static void showInterstitial()
    {
        if(mActivity != null && mInterstitialAd != null) 
        {
            mActivity.runOnUiThread(new RunShowInterstitial());
        }
    }
    
    /**
     * Checks the fields again on the UI thread, because onDestroy may have cleared them after
     * hideBanner posted this.
     */
    private static class RunHideBanner implements Runnable
    {
        @Override
        public void run()
        {
            if(mActivity != null && mAdView != null) 
            {
                hideBannerHelper();
            }
        }        
    }
    
    private static class RunShowBanner implements Runnable
    {
        public RunShowBanner()
        {
        }

        @Override
        public void run()
        {   
            if(mActivity != null && mAdView != null) 
            {
                showBannerHelper();
            }
        }
        
    };
    
    /**
     * The interstitial is shown only if both fields are still set and Flags.isEnabled() returns
     * true.
     */
    private static class RunShowInterstitial implements Runnable
    {
        @Override
        public void run()
        {
            if(mActivity != null && mInterstitialAd != null) 
            {
                if(Flags.isEnabled()) {
                    mInterstitialAd.show();
                }
            }
        }        
    }
}
