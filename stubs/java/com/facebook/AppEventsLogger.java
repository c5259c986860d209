/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.AppEventsLogger, because the SDK and
 * Facebook's app-event service cannot be had here. Instead of sending app events it logs them with
 * the tag "AppEventsLogger".
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    /** Logs the app's activation event. */
    public static void activateApp(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
        Log.i(TAG, "fb_mobile_activate_app: " + context.getPackageName());
    }
}
