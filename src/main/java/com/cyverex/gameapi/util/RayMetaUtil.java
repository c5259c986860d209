package com.cyverex.gameapi.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data. The value type "int" reads an integer value,
 * anything else a string; a missing key or package answers "".
 */
public class RayMetaUtil {
	public static String getMetaValue(Activity activity, String key, String valueType) {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData == null || key == null || !metaData.containsKey(key)) {
				return "";
			}
			if ("int".equals(valueType)) {
				return String.valueOf(metaData.getInt(key));
			}
			Object value = metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
