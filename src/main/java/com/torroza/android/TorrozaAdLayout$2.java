package com.torroza.android;

/**
 * Posted by the WebView client so expand() runs on the UI thread.
 */
class TorrozaAdLayout$2 implements Runnable
{
	private TorrozaAdLayout layout;

	TorrozaAdLayout$2(TorrozaAdLayout layout)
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
