package com.cyverex.test;

import android.app.Activity;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

import standin.LocalChannel;

/**
 * The studio's test server build: no channel SDK. Login signs in with a local test account and a
 * purchase answers unpaid unless LocalChannel.paid.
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
		if (LocalChannel.loginCancelled) {
			GameAPI.outputResponse(13, formatCppData(1, null), loginListener);
			return "";
		}
		LocalChannel.Account account = LocalChannel.signIn("testServer");
		JSONObject outputData = formatDataLoginData(account.token, account.uid, account.name,
				String.valueOf(System.currentTimeMillis()), "", "4", 1,
				getPlatformPrefix(), "", "", "");
		GameAPI.outputResponse(13, formatCppData(0, outputData), loginListener);
		return "";
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		String appOrderId = formatDataCustomInfo(item);
		GameAPI.outputResponse(11, LocalChannel.paid ? formatCppData(0, appOrderId)
				: formatCppData(1, null), purchaseListener);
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
