package com.cyverex.test;

import android.app.Activity;
import android.provider.Settings;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

/**
 * The studio's test server build: no channel SDK. Login signs in with this device's own id (no
 * token, so the game server does not check it) and a purchase answers unpaid: a test build takes
 * no payment.
 */
public class TestService extends PlatformService {

	@Override
	public String getPlatformPrefix() {
		return "TEST_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		GameAPI.outputResponse(19, formatCppData(0, null), initListener);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		String deviceId = Settings.Secure.getString(parent.getContentResolver(), Settings.Secure.ANDROID_ID);
		JSONObject outputData = formatDataLoginData("", deviceId, "",
				String.valueOf(System.currentTimeMillis()), "", "4", 0,
				getPlatformPrefix(), "", "", "");
		GameAPI.outputResponse(13, formatCppData(0, outputData), loginListener);
		return "";
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		GameAPI.outputResponse(11, formatCppData(1, null), purchaseListener);
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		GameAPI.outputResponse(9013, null, listener);
		return super.logout(data, listener);
	}

	@Override
	public void destroy() {
	}
}
