package com.torroza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**********************************************************************************************************************
 *
 * This class creates a RelativeLayout container and populates it with a Torroza WebView.
 *
 * It also handles the 'expand', 'collapse' and 'click' processing for the ad. An expand occurs when a loaded URL
 * contains "mm4rm=expand". This creates a new RelativeLayout, inserts the WebView within the new layout and launches
 * TorrozaActivity. A URL containing "mm4rm=click" requests the ad's click URL on a separate thread so that the main
 * thread will not be blocked.
 *
 */

public class TorrozaAdLayout extends RelativeLayout
{
	TorrozaAdLayout$ADView adView;
	/**
	 * Shared by all instances; expand() falls back to the WebView inside the first entry when
	 * adView is null. A container leaves the list when its ad is moved back inline.
	 */
	static ArrayList<RelativeLayout> expandedLayouts = new ArrayList<RelativeLayout>();
	TorrozaAd ad;
	final AdLayout adLayout = new TorrozaAdLayout$URLAdLayout(this);
	boolean collapsing;

	volatile RelativeLayout expandedContainer = null;
	boolean expanding;
	boolean pageLoaded;

	/**
	 * -1 means no inline bounds recorded yet; the first expand stores them and collapse restores
	 * from them, truncated to short.
	 */
	short originLeft = -1;
	short originTop = -1;
	short originRight = -1;
	short originBottom = -1;
	boolean sizeAdjusted;

	public TorrozaAdLayout(TorrozaAd ad, Context context)
	{
		super(context);
		this.ad = ad;
		// The WebView must exist before setBackgroundColor runs below, because the overrides in
		// this class forward every call to adView.
		adView = new TorrozaAdLayout$ADView(this, context);

		// Size based on the ad's parameters
		setViewSize(adView, ad.getWidth(), ad.getHeight());

		// adjust some defaults settings
		adView.setFocusableInTouchMode(false);
		adView.setVerticalScrollBarEnabled(false);
		adView.setHorizontalScrollBarEnabled(false);

		// MM4RM WebView Client
		adView.getSettings().setJavaScriptEnabled(true);
		adView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		adView.setWebViewClient(new TorrozaAdLayout$1(this));

		// Load adSource into the WebView for display
		String baseURL = TorrozaAdManager.getMediationURL();

		// Use the directory of the ad request URL as base URL when it can be parsed
		try
		{
			URL adRequestUrl = new URL(ad.adTag.adRequestUrl);
			String path = adRequestUrl.getPath();
			path = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
			baseURL = new URL(adRequestUrl.getProtocol(), adRequestUrl.getHost(), adRequestUrl.getPort(), path).toString();

		}
		catch (MalformedURLException ex)
		{
			// If an exception occurs use the baseURL from above
		}

		adView.loadDataWithBaseURL(baseURL, ad.getHtml(), "text/html", "utf-8", null);

		// set all the relative layout params
		setFocusable(true);
		setClickable(true);
		// Zero alpha makes both the container and the WebView transparent.
		setBackgroundColor(0x0000);
		addView(adView);
	}

	static void setViewSize(View view, int width, int height)
	{
		// build layout parameters with new size of view
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.setMargins(0,0,0,0);
		view.setLayoutParams (lp);
	}

	/**
	 * Collapses the expanded ad.
	 */
	final void collapse()
	{
		// The check and the flag change happen under the lock, so only one collapse is queued. The
		// flag is cleared after the view is back inline.
		synchronized(this)
		{
			if(collapsing)
			{
				TorrozaLog.d(ad.getPosition(), "Collapse: already closing");
				return;
			}
			if(expandedContainer == null)
			{
				TorrozaLog.d(ad.getPosition(), "Collapse: already closed -- ignore");
				return;
			}

			collapsing = true;
		}
		TorrozaLog.v(ad.getPosition(), "Collapse");
		// Dismissing the full-screen activity detaches the WebView, and
		// ADView.onDetachedFromWindow then moves it back inline.
		adView.activity.runOnUiThread(new TorrozaAdLayout$4(this));
	}

	/**
	 * Runs on the UI thread, posted after the WebView client sets expanding. Clears expanding when
	 * the view is already expanded or no expand was requested.
	 */
	final void expand()
	{
		synchronized(TorrozaAdLayout.this)
		{
			if(expandedContainer != null || !expanding)
			{
				TorrozaLog.v(ad.getPosition(), "Expand: already expanded");
				expanding = false;
				return;
			}

			// The WebView can only have one parent, so it leaves the inline layout before joining
			// the full-screen container.
			removeView (adView);   // remove from inline container

			final Activity ctx = (Activity) getContext();
			expandedContainer = new RelativeLayout(ctx);
			setViewSize(expandedContainer, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			expandedContainer.addView(adView);	// add to full-screen container
			setViewSize(adView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			TorrozaAdLayout.expandedLayouts.add(expandedContainer);

			// Launch full screen activity
			if (TorrozaActivity.lock())
			{
				TorrozaAdLayout$ADView view = adView;	// local ref to WebView
				// May be null; if so, get the WebView reference from the static list
				if ((view == null) && !TorrozaAdLayout.expandedLayouts.isEmpty())
				{
					RelativeLayout parentLayout = TorrozaAdLayout.expandedLayouts.get(0);
					if (parentLayout!=null && parentLayout.getChildCount()>0)
						view = (TorrozaAdLayout$ADView)parentLayout.getChildAt(0);
				}

				if (view != null)
				{
					Activity ctx2 = (Activity)view.getContext();
					Intent i = new Intent(ctx2, TorrozaActivity.class);
					// The activity uses this index to find which WebView to show.
					i.putExtra("com.torroza.MM4RM_AdID", view.viewIndex);
					ctx2.startActivity(i);
				}
			}
			expanding = false;
		}
	}

	final AdLayout getAdLayout()
	{
		return adLayout;
	}

	@Override
	public void setBackgroundColor(int color)
	{
		super.setBackgroundColor(color);
		adView.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundResource(int resid)
	{
		super.setBackgroundResource(resid);
		adView.setBackgroundResource(resid);
	}

	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		adView.setVisibility(visibility);
	}

	/**
	 * Source of each ADView's viewIndex.
	 */
	volatile static int viewCount;
}
