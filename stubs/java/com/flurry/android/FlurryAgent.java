/*
 * Stand-in for the Flurry analytics agent: the real analytics service cannot be had here, so each
 * event is written to the device log under the tag FlurryAgent, with its parameters.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i("FlurryAgent", eventId + " " + new TreeMap<String, String>(parameters));
    }
}
