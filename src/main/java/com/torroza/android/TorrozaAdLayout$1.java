package com.torroza.android;

import android.graphics.Bitmap;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** WebViewClient handling the MM4RM tags of a TorrozaAdLayout.
 */
class TorrozaAdLayout$1 extends WebViewClient
{
	/**
	 * Handles the MM4RM tags of the owning layout.
	 */
	private TorrozaAdLayout layout;

	TorrozaAdLayout$1(TorrozaAdLayout layout)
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
				layout.post(new TorrozaAdLayout$2(layout));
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
					new TorrozaAdLayout$3(layout, destUrl).start();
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

				layout.post(new TorrozaAdLayout$2(layout));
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
					new TorrozaAdLayout$3(layout, destUrl).start();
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

		TorrozaContext.lauchBrowser(url, layout.ad.getPosition());
		TorrozaLog.v(layout.ad.getPosition(), "Launch Browser: " + url);
		return true;
	}
}
