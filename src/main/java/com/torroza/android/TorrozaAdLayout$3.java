package com.torroza.android;

import java.net.HttpURLConnection;
import java.net.URL;

/** Requests the MM4RM click URL off the main thread.
 */
class TorrozaAdLayout$3 extends Thread
{
	private TorrozaAdLayout layout;
	private String clickUrl;

	TorrozaAdLayout$3(TorrozaAdLayout layout, String clickUrl)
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
