package com.telvavan.tankhero;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.User;

/**
 * Stores login state so the next launch can choose how to initialize.
 */
class TankHeroApplication$TankHeroOFDelegate extends OpenFeintDelegate
{
	TankHeroApplication$TankHeroOFDelegate()
	{
		super();
	}
	
	public void userLoggedIn(CurrentUser me)
	{
		// Must use the same preference file and key as TankHeroApplication.onCreate.
		SharedPreferences p = TankHeroApplication.instance.getSharedPreferences("openfeintprefs321", Activity.MODE_PRIVATE);
		Editor ed = p.edit();
		ed.putBoolean("loggedIn321", true);
		// commit writes synchronously, so the flag is on disk before the callback returns.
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
