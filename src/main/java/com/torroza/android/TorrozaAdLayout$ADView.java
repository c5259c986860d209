package com.torroza.android;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * The ad's WebView. viewIndex identifies it to TorrozaActivity.
 */
class TorrozaAdLayout$ADView extends WebView
{
	TorrozaActivity activity;
	final TorrozaAdLayout layout;
	int viewIndex = TorrozaAdLayout.viewCount++;

	public TorrozaAdLayout$ADView(TorrozaAdLayout ormmaLayout, Context c)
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

		layout.post(new TorrozaAdLayout$ADView$1(this));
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
}
