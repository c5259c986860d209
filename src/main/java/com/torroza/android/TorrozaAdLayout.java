package com.torroza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;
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
	ADView adView;
	/**
	 * Shared by all instances; expand() falls back to the WebView inside the first entry when
	 * adView is null. A container leaves the list when its ad is moved back inline.
	 */
	static ArrayList<RelativeLayout> expandedLayouts = new ArrayList<RelativeLayout>();
	TorrozaAd ad;
	final AdLayout adLayout = new URLAdLayout(this);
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
		adView = new ADView(this, context);

		// Size based on the ad's parameters
		setViewSize(adView, ad.getWidth(), ad.getHeight());

		// adjust some defaults settings
		adView.setFocusableInTouchMode(false);
		adView.setVerticalScrollBarEnabled(false);
		adView.setHorizontalScrollBarEnabled(false);

		// MM4RM WebView Client
		adView.getSettings().setJavaScriptEnabled(true);
		adView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		adView.setWebViewClient(new MM4RMWebViewClient(this));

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
		adView.activity.runOnUiThread(new RunDismiss(this));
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
				ADView view = adView;	// local ref to WebView
				// May be null; if so, get the WebView reference from the static list
				if ((view == null) && !TorrozaAdLayout.expandedLayouts.isEmpty())
				{
					RelativeLayout parentLayout = TorrozaAdLayout.expandedLayouts.get(0);
					if (parentLayout!=null && parentLayout.getChildCount()>0)
						view = (ADView)parentLayout.getChildAt(0);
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

	/**
	 * The ad's WebView. viewIndex identifies it to TorrozaActivity.
	 */
	static class ADView extends WebView
	{
		TorrozaActivity activity;
		final TorrozaAdLayout layout;
		int viewIndex = TorrozaAdLayout.viewCount++;

		public ADView(TorrozaAdLayout ormmaLayout, Context c)
		{
			super(c);
			this.layout = ormmaLayout;
			this.clearCache(true);
		}

		@Override
		protected void onDetachedFromWindow()
		{
			try
			{
				// Exceptions from the superclass are only logged, so the restore below still runs.
				super.onDetachedFromWindow();
			}
			catch (Exception e)
			{
				// An exception here is only logged
				TorrozaLog.i("onDetachedFromWindow exception caught");
			}

			synchronized(layout)
			{
				// Does nothing while an expand is pending or when the view is inline. Setting
				// collapsing makes later collapse() calls return early.
				if(layout.expanding || (layout.expandedContainer == null)) return;

				if(!layout.collapsing)
				{
					layout.collapsing = true;
					TorrozaLog.v(layout.ad.getPosition(), "BACK Key");
				}
			}

			layout.post(new RunMoveInline(this));
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				// The key event still goes on to the superclass.
				if(layout.expandedContainer != null)
				{
					TorrozaLog.v(layout.ad.getPosition(), "BACK key closes MM4RM");
					layout.collapse();
				}
			}
			return super.onKeyDown(keyCode, event);
		}

		/**
		 * Moves the WebView back inline. Example: origin 0,50,320,100 gives a 320x50 view.
		 */
		static class RunMoveInline implements Runnable
		{
			private ADView view;

			RunMoveInline(ADView view)
			{
				super();
				this.view = view;
			}

			@Override
			public void run()
			{
				TorrozaAdLayout layout = view.layout;
				if(layout.expandedContainer != null)
				{
					layout.expandedContainer.removeView(layout.adView);
					TorrozaAdLayout.expandedLayouts.remove(layout.expandedContainer);
					layout.expandedContainer = null;

					View view = layout.adView;
					view.layout (layout.originLeft, layout.originTop, layout.originRight, layout.originBottom);
					TorrozaAdLayout.setViewSize(view, layout.originRight - layout.originLeft, layout.originBottom - layout.originTop);
					layout.addView (layout.adView);
					layout.forceLayout();

					layout.ad.onCollapsed();

					// Cleared last, so collapse requests stay ignored until the view is back inline.
					layout.collapsing = false;
				}
			}
		}
	}

	static class URLAdLayout extends AdLayout
	{
		private TorrozaAdLayout layout;

		URLAdLayout(TorrozaAdLayout layout)
		{
			super();
			this.layout = layout;
		}

		@Override
		public void destroyWebView()
		{
			// adView is null afterwards; expand() has a fallback for that case.
			layout.adView.destroy();
			layout.adView = null;
		}

		@Override
		public Ad getAd()
		{
			return layout.ad;
		}

		@Override
		public View getView()
		{
			// Returns the container, not the WebView.
			return layout;
		}
	}

	/** WebViewClient handling the MM4RM tags of a TorrozaAdLayout.
	 */
	static class MM4RMWebViewClient extends WebViewClient
	{
		/**
		 * Handles the MM4RM tags of the owning layout.
		 */
		private TorrozaAdLayout layout;

		MM4RMWebViewClient(TorrozaAdLayout layout)
		{
			super();
			this.layout = layout;
		}

		@Override
		public void onLoadResource(WebView view, String url)
		{
			super.onLoadResource(view, url);

			// Ormma Data Tags
			if(layout.pageLoaded && layout.ad.hasClickUrl())
			{
				if(url.indexOf("mm4rm=expand") > 0)
				{
					// Setting expanding under the lock stops a second expand from being posted while
					// one is pending.
					synchronized(layout)
					{
						if(layout.expanding)
						{
							TorrozaLog.d(layout.ad.getPosition(), "Expand: already expanding");
							return;
						}
						if(layout.expandedContainer != null)
						{
							TorrozaLog.d(layout.ad.getPosition(), "Expand: already expanded -- ignore");
							return;
						}

						layout.expanding = true;
					}

					TorrozaLog.v(layout.ad.getPosition(), "Expand");
					// Only the first expand records the inline bounds, so later expands restore to the
					// same place.
					if(layout.originRight == -1)
					{
						layout.originLeft = (short) view.getLeft();
						layout.originTop = (short) view.getTop();
						layout.originRight = (short) view.getRight();
						layout.originBottom = (short) view.getBottom();
					}

					// expand() touches views, so it is posted to the UI thread.
					layout.post(new RunExpand(layout));
				}
				else if (url.indexOf("mm4rm=collapse") > 0)
				{
					layout.collapse();
				}
				else if (url.indexOf("mm4rm=click") > 0)
				{
					if(layout.ad.isExpandable())
						layout.adLayout.performClick();

					String destUrl = layout.ad.getClickUrl();
					// Click URLs shorter than 10 characters are not requested.
					if((destUrl!=null) && (destUrl.length()>=10))
						new ClickThread(layout, destUrl).start();
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);

			// Add the view to the switcher once the first page has finished loading
			if(!layout.pageLoaded)
			{
				TorrozaAdSwitcher adSwitcher = layout.ad.getSwitcher();
				if(adSwitcher != null) adSwitcher.addAdView(layout);
			}
			layout.pageLoaded = true;

			// Ormma Data Tags
			if(layout.ad.hasClickUrl())
			{
				if(url.indexOf("mm4rm=expand") > 0)
				{
					synchronized(layout)
					{
						if(layout.expanding)
						{
							TorrozaLog.d(layout.ad.getPosition(), "Expand: already expanding");
							return;
						}
						if(layout.expandedContainer != null)
						{
							TorrozaLog.d(layout.ad.getPosition(), "Expand: already expanded -- ignore");
							return;
						}

						layout.expanding = true;
					}

					TorrozaLog.v(layout.ad.getPosition(), "Expand");
					if(layout.originRight == -1)
					{
						layout.originLeft = (short) view.getLeft();
						layout.originTop = (short) view.getTop();
						layout.originRight = (short) view.getRight();
						layout.originBottom = (short) view.getBottom();
					}

					layout.post(new RunExpand(layout));
				}
				else if (url.indexOf("mm4rm=collapse") > 0)
				{
					layout.collapse();
				}
				else if (url.indexOf("mm4rm=click") > 0)
				{
					if(layout.ad.isExpandable())
						layout.adLayout.performClick();

					String destUrl = layout.ad.getClickUrl();
					if((destUrl!=null) && (destUrl.length()>=10))
						new ClickThread(layout, destUrl).start();
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// After a load, a new navigation on an ad without a click URL fixes the size once: the
			// ad's width and the WebView's current height.
			if(layout.pageLoaded && !layout.ad.hasClickUrl())
			{
				if(!layout.sizeAdjusted)
				{
					layout.sizeAdjusted = true;
					TorrozaAdLayout.setViewSize(layout.adView, layout.ad.getWidth(), view.getHeight());
				}
			}

			super.onPageStarted(view, url, favicon);
			// Resource loads of the new page are ignored until it finishes.
			layout.pageLoaded = false;
		}

		@Override
		public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
		{
			TorrozaLog.w(layout.ad.getPosition(), "WebView error: " + description + " errorCode=" + errorCode + " URL='" + failingUrl + "'");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true keeps the WebView on its page; every navigation opens in the browser
			// instead.
			CookieSyncManager.getInstance().sync(); // Ensure all cookies are set before launching browser
			if(!layout.ad.hasClickUrl() && layout.ad.isExpandable())
			{
				layout.adLayout.performClick();
			}

			TorrozaContext.launchBrowser(url, layout.ad.getPosition());
			TorrozaLog.v(layout.ad.getPosition(), "Launch Browser: " + url);
			return true;
		}
	}

	/**
	 * Posted by the WebView client so expand() runs on the UI thread.
	 */
	static class RunExpand implements Runnable
	{
		private TorrozaAdLayout layout;

		RunExpand(TorrozaAdLayout layout)
		{
			super();
			this.layout = layout;
		}

		@Override
		public void run()
		{
			layout.expand();
		}
	}

	/** Requests the MM4RM click URL off the main thread.
	 */
	static class ClickThread extends Thread
	{
		private TorrozaAdLayout layout;
		private String clickUrl;

		ClickThread(TorrozaAdLayout layout, String clickUrl)
		{
			super();
			this.layout = layout;
			this.clickUrl = clickUrl;
		}

		@Override
		public void run()
		{
			try
			{
				URL url = new URL(clickUrl);
				// This setting is static and applies to every HttpURLConnection in the process.
				HttpURLConnection.setFollowRedirects(true);
				HttpURLConnection conn  = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setRequestProperty("Connection", "close");
				conn.connect();
				conn.setConnectTimeout(30000);
				// The response code is only logged; the body is never read, and the connection is closed.
				TorrozaLog.d("MM4RM Click Status = " + conn.getResponseCode());
				conn.disconnect();
			}
			catch(Exception e)
			{
				TorrozaLog.d("MM4RM Click URL error: " + e.getMessage());
			}
		}
	}

	/**
	 * Dismisses the full-screen activity; it must run on the UI thread.
	 */
	static class RunDismiss implements Runnable
	{
		private TorrozaAdLayout layout;

		RunDismiss(TorrozaAdLayout layout)
		{
			super();
			this.layout = layout;
		}

		@Override
		public void run()
		{
			layout.adView.activity.dismiss();
		}
	}
}
