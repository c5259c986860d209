package com.cyverex.androidoppo;

import android.app.Activity;

import com.oppo.sdk.GameCenterSDK;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

/**
 * Connects the game to the Oppo game center SDK (GameCenterSDK). Init answers 19, login 13,
 * purchase 11, logout 9013 and exit 14 (or 9005 when the player stays).
 */
public class AndroidOppoService extends PlatformService {

	@Override
	public String getPlatformPrefix() {
		return "OPPO_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		GameCenterSDK.init(parent);
		GameAPI.outputResponse(19, formatCppData(0, null), initListener);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		GameCenterSDK.doLogin(getCurrentActivity(), new GameCenterSDK.LoginCallback() {

			@Override
			public void onSuccess(String ssoid, String nickname, String token) {
				JSONObject outputData = formatDataLoginData(token, ssoid, nickname,
						String.valueOf(System.currentTimeMillis()), "", "4", 1,
						getPlatformPrefix(), "", "", "");
				GameAPI.outputResponse(13, formatCppData(0, outputData), loginListener);
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				GameAPI.outputResponse(13, formatCppData(1, null), loginListener);
			}
		});
		return "";
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		final String appOrderId = formatDataCustomInfo(item);
		GameCenterSDK.doPay(getCurrentActivity(), item.getName(), appOrderId,
				new GameCenterSDK.ApiCallback() {

					@Override
					public void onSuccess(String resultMsg) {
						GameAPI.outputResponse(11, formatCppData(0, appOrderId), purchaseListener);
					}

					@Override
					public void onFailure(String resultMsg, int resultCode) {
						GameAPI.outputResponse(11, formatCppData(1, null), purchaseListener);
					}
				});
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		GameCenterSDK.doLogout(getCurrentActivity());
		GameAPI.outputResponse(9013, null, listener);
		return super.logout(data, listener);
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		exitListener = listener;
		GameCenterSDK.onExit(getCurrentActivity(), new GameCenterSDK.GameExitCallback() {

			@Override
			public void exitGame() {
				destroy();
				GameAPI.outputResponse(14, formatCppData(0, null), exitListener);
			}

			@Override
			public void cancelExit() {
				GameAPI.outputResponse(9005, null, exitListener);
			}
		});
		return "";
	}

	@Override
	public void destroy() {
		GameCenterSDK.release();
	}
}
