package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * Receives an answer for the game: the action type and its data.
 */
public interface ActionListener {
	public void callback(int actionType, JSONObject data);
}
