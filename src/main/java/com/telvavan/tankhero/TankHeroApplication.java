/*
 * Starts OpenFeint when the app process is created, and logs the user in at start only if a saved
 * preference says they were logged in last time. The delegate's login and logout callbacks keep
 * that preference current. The static instance is set before initialization because the delegate
 * reads preferences through it.
 */
package com.telvavan.tankhero;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.User;

import java.util.HashMap;
import java.util.Map;

public class TankHeroApplication extends android.app.Application
{
	static TankHeroApplication instance;

	public void onCreate() 
	{
		super.onCreate();
		instance = this;
		Map <String, Object> extraOptions = new HashMap <String, Object>();
		extraOptions.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
		extraOptions.put("RequestedOrientation", 0);
		OpenFeintSettings settings = new OpenFeintSettings("Tank Hero", "YOUR_GAME_KEY",
				"YOUR_GAME_SECRET", "YOUR_GAME_ID", extraOptions);
		// Reads the flag that TankHeroOFDelegate writes. It is false on the first run, so that
		// start does not log in.
		SharedPreferences p = TankHeroApplication.instance.getSharedPreferences("openfeintprefs321", Activity.MODE_PRIVATE);
		boolean loggedIn = p.getBoolean("loggedIn321", false);
		if (loggedIn)
		{
			OpenFeint.initialize(this, settings, new TankHeroOFDelegate());
		}
		else
		{
			OpenFeint.initializeWithoutLoggingIn(this, settings, new TankHeroOFDelegate());
		}
		
	}

	static class TankHeroOFDelegate extends OpenFeintDelegate
	{
		TankHeroOFDelegate()
		{
			super();
		}

		/**
		 * commit writes synchronously, so the flag is stored before the next start reads it.
		 */
		public void userLoggedIn(CurrentUser me)
		{
			SharedPreferences p = TankHeroApplication.instance.getSharedPreferences("openfeintprefs321", Activity.MODE_PRIVATE);
			Editor ed = p.edit();
			ed.putBoolean("loggedIn321", true);
			ed.commit();
		}

		public void userLoggedOut(User user)
		{
			SharedPreferences p = TankHeroApplication.instance.getSharedPreferences("openfeintprefs321", Activity.MODE_PRIVATE);
			Editor ed = p.edit();
			ed.putBoolean("loggedIn321", false);
			ed.commit();
		}
	}
}
