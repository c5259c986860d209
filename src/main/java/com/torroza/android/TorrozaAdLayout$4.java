package com.torroza.android;

/**
 * Dismisses the full-screen activity; it must run on the UI thread.
 */
class TorrozaAdLayout$4 implements Runnable
{
	private TorrozaAdLayout layout;

	TorrozaAdLayout$4(TorrozaAdLayout layout)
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
