package com.cyverex.gameapi.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item the game buys, read from the game's purchase JSON. Missing keys read as "" (0 for the
 * price).
 */
public class StoreItem {
	public static final String KEY_ID				= "id";
	public static final String KEY_NAME				= "name";
	public static final String KEY_GOLD_NUM			= "goldnum";
	public static final String KEY_PLATFORM_UID		= "platformuid";
	public static final String KEY_SERVER_TIMESTAMP	= "servertimestamp";
	public static final String KEY_THIRD_PAY		= "thirdpay";
	public static final String KEY_ITEM_INDEX		= "itemindex";

	private JSONObject data;

	public StoreItem(JSONObject data) {
		this.data = data == null ? new JSONObject() : data;
	}

	public String getID() {
		return data.optString(KEY_ID);
	}

	public String getName() {
		return data.optString(KEY_NAME);
	}

	public String getPID() {
		return data.optString(APIDefine.ACTION_DATA_KEY_PID);
	}

	public double getTotalPrice() {
		return data.optDouble(APIDefine.ACTION_DATA_KEY_PRICE, 0);
	}

	public String getGoldNum() {
		return data.optString(KEY_GOLD_NUM);
	}

	public String getGameID() {
		return data.optString(APIDefine.ACTION_DATA_KEY_GAME_ID);
	}

	public String getZoneID() {
		return data.optString(APIDefine.ACTION_DATA_KEY_ZONE_ID);
	}

	public String getUserName() {
		return data.optString(APIDefine.ACTION_DATA_KEY_USER_NAME);
	}

	public String getUserLv() {
		return data.optString(APIDefine.ACTION_DATA_KEY_USER_LEVEL);
	}

	public String getUserVIPLv() {
		return data.optString(APIDefine.ACTION_DATA_KEY_USER_VIPLEVEL);
	}

	public String getPayUrl() {
		return data.optString(APIDefine.ACTION_DATA_KEY_PAY_SERVER);
	}

	public String getPlatformUID() {
		return data.optString(KEY_PLATFORM_UID);
	}

	public void setPlatformUID(String platformUID) {
		try {
			data.put(KEY_PLATFORM_UID, platformUID);
		} catch (JSONException e) {
		}
	}

	public String getServerTimestamp() {
		return data.optString(KEY_SERVER_TIMESTAMP);
	}

	public String getThirdPay() {
		return data.optString(KEY_THIRD_PAY);
	}

	public String itemIndex() {
		return data.optString(KEY_ITEM_INDEX);
	}
}
