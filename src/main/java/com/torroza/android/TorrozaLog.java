package com.torroza.android;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class TorrozaLog
{
	/**
	 * Debug, verbose and info output appear only when enabled is false. checkDebugFile sets that
	 * when the TorrozaSDKLog file exists in external storage. Errors and warnings are always
	 * logged.
	 */
	static Boolean enabled = null;
	private static boolean debugEnabled = true;

	static void checkDebugFile()
	{
		try
		{
			File externalDir = Environment.getExternalStorageDirectory();

			File sdTestFile = new File(externalDir, "TorrozaSDKLog");
			if(sdTestFile.exists())
			{
				enabled = false;
				debugEnabled = true;
			}
		}
		catch(Exception e)
		{
			// Nothing we can do here.
		}
	}

	/**
	 * d - debug
	 */
	public static void d(String msg)
	{
		if(enabled != null && !enabled && debugEnabled)
		{
			Log.d("TorrozaSDK", msg);
		}
	}

	public static void d(String position, String msg)
	{
		if(enabled != null && !enabled && debugEnabled)
		{
			Log.d("TorrozaSDK", "[" + position + "]: " + msg);
		}
	}

	/**
	 * e - error
	 */
	public static void e(String msg)
	{
		Log.e("TorrozaSDK", msg);
	}

	public static void e(String position, String msg)
	{
		Log.e("TorrozaSDK", "[" + position + "]: " + msg);
	}

	public static void e(String position, String msg, Throwable ex)
	{
		Log.e("TorrozaSDK", "[" + position + "]: " + msg, ex);
	}

	/**
	 * i - info
	 */
	public static void i(String msg)
	{
		if(enabled != null && !enabled)
		{
			Log.i("TorrozaSDK", msg);
		}
	}

	public static void i(String position, String msg)
	{
		if(enabled != null && !enabled)
		{
			Log.i("TorrozaSDK", "[" + position + "]: " + msg);
		}
	}

	/**
	 * v - verbose
	 */
	public static void v(String msg)
	{
		if(enabled != null && !enabled && debugEnabled)
		{
			Log.v("TorrozaSDK", msg);
		}
	}

	public static void v(String position, String msg)
	{
		if(enabled != null && !enabled && debugEnabled)
		{
			Log.v("TorrozaSDK", "[" + position + "]: " + msg);
		}
	}

	/**
	 * Splits long messages into chunks of up to 2000 characters. Example: 4500 characters with no
	 * linefeed gives 0-2000, 2000-4000 and 4000-4500.
	 */
	public static void vv(String position, String msg)
	{
		if(enabled != null && !enabled)
		{
			boolean noBreakAt2000 = false;
			int firstLinefeedIndex = msg.indexOf('\n');
			int lastIndex = msg.length();
			// When a linefeed appears within the first 1000 characters, a chunk is extended to the
			// next linefeed after its 2000 mark.
			if ((firstLinefeedIndex>0) && (firstLinefeedIndex<1000))
				noBreakAt2000 = true;

			for (int nextIndex, index=0; index < lastIndex; index=nextIndex)
			{
				// Find the last valid index of next substring
				if (lastIndex-index>2000)
				{
				    nextIndex = index+2000;
					if (noBreakAt2000)
					{
						int lastLinefeedIndex = msg.indexOf('\n', nextIndex);
						if (lastLinefeedIndex>0)
							nextIndex=lastLinefeedIndex;
					}
				}
				else
					nextIndex=lastIndex;

				// Use logcat to print out substring
				d(position, msg.substring(index, nextIndex));
			}
		}
	}

	/**
	 * w - warning
	 */
	public static void w(String msg)
	{
		Log.w("TorrozaSDK", msg);
	}

	public static void w(String position, String msg)
	{
		Log.w("TorrozaSDK", "[" + position + "]: " + msg);
	}

	public static void w(String position, String msg, Throwable ex)
	{
		Log.w("TorrozaSDK", "[" + position + "]: " + msg, ex);
	}
}
