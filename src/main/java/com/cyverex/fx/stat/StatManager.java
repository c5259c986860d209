package com.cyverex.fx.stat;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.APIDefine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common stat events: the game's data with the channel and the time added, handed to the game
 * library, which sends them to the stat server and answers the result.
 */
public class StatManager {
	public static String sendRayStatCommon(JSONObject data) {
		JSONObject stat = data == null ? new JSONObject() : data;
		try {
			stat.put("platform", GameAPI.getPlatformName());
			stat.put("time", System.currentTimeMillis() / 1000);
		} catch (JSONException e) {
			GameAPI.errorHandler(5, "Format stat data error!");
		}
		return GameAPI.callApiWithRetToGame(APIDefine.ACTION_TYPE_RAY_STAT_COMMON, stat);
	}
}
