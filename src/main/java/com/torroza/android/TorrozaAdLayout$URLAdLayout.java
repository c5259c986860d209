package com.torroza.android;

import android.view.View;

class TorrozaAdLayout$URLAdLayout extends AdLayout
{
	private TorrozaAdLayout layout;

	TorrozaAdLayout$URLAdLayout(TorrozaAdLayout layout)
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
