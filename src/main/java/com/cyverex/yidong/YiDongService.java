package com.cyverex.yidong;

import android.app.Activity;

import cn.cmgame.sdk.GameInterface;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

/**
 * Connects the game to China Mobile's game SDK (GameInterface). Init answers 19, login 13,
 * purchase 11, logout 9013 and exit 14 (or 9005 when the player stays).
 */
public class YiDongService extends PlatformService {

	@Override
	public String getPlatformPrefix() {
		return "YD_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		GameInterface.initializeApp(parent);
		GameAPI.outputResponse(19, formatCppData(0, null), initListener);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		GameInterface.login(getCurrentActivity(), new GameInterface.LoginCallback() {

			@Override
			public void onSuccess(String uid, String nickname, String token) {
				JSONObject outputData = formatDataLoginData(token, uid, nickname,
						String.valueOf(System.currentTimeMillis()), "", "4", 1,
						getPlatformPrefix(), "", "", "");
				GameAPI.outputResponse(13, formatCppData(0, outputData), loginListener);
			}

			@Override
			public void onCancel() {
				GameAPI.outputResponse(13, formatCppData(1, null), loginListener);
			}
		});
		return "";
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		final String appOrderId = formatDataCustomInfo(item);
		GameInterface.doBilling(getCurrentActivity(), item.getID(), appOrderId,
				new GameInterface.IPayCallback() {

					@Override
					public void onResult(boolean paid, String orderId) {
						// Paid answers 0 with the app's order id, anything else 1 (unpaid).
						GameAPI.outputResponse(11, paid ? formatCppData(0, appOrderId)
								: formatCppData(1, null), purchaseListener);
					}
				});
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		GameInterface.logout(getCurrentActivity());
		GameAPI.outputResponse(9013, null, listener);
		return super.logout(data, listener);
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		exitListener = listener;
		GameInterface.exit(getCurrentActivity(), new GameInterface.GameExitCallback() {

			@Override
			public void onConfirmExit() {
				destroy();
				GameAPI.outputResponse(14, formatCppData(0, null), exitListener);
			}

			@Override
			public void onCancelExit() {
				GameAPI.outputResponse(9005, null, exitListener);
			}
		});
		return "";
	}

	@Override
	public void destroy() {
		GameInterface.exitApp();
	}
}
