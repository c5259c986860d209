package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps small strings on the device between runs, in the application's preferences.
 */
public class LocalDataHelper {
	private static final String PREFS_NAME = "rlocaldata";
	private static LocalDataHelper _instance = null;

	public static LocalDataHelper instance() {
		if (_instance == null) {
			_instance = new LocalDataHelper();
		}
		return _instance;
	}

	public void saveData(String key, String value, Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Answers the saved string, or null when nothing is saved under the key.
	 */
	public Object getData(String key, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}
}
