/*
 * Stand-in for the Facebook Android SDK 3.x interface com.facebook.model.GraphObject, because the
 * SDK cannot be had here. A graph object of the local in-memory graph is a JSON object.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * The SDK's interface also has cast, asMap, getProperty and setProperty.
 */
public interface GraphObject {
    JSONObject getInnerJSONObject();
}
