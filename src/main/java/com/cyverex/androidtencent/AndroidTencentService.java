package com.cyverex.androidtencent;

import android.app.Activity;

import com.lenovo.sdk.LenovoGameApi;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

/**
 * Connects the androidlenovo channel to the Lenovo game SDK (LenovoGameApi). Init answers 19,
 * login 13, purchase 11, logout 9013 and quit 14 (or 9005 when the player stays).
 */
public class AndroidTencentService extends PlatformService {

	@Override
	public String getPlatformPrefix() {
		return "LX_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		LenovoGameApi.doInit(parent);
		GameAPI.outputResponse(19, formatCppData(0, null), initListener);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		LenovoGameApi.doAutoLogin(getCurrentActivity(), new LenovoGameApi.IAuthResult() {

			@Override
			public void onFinished(boolean ret, String uid, String nickname, String token) {
				if (ret) {
					JSONObject outputData = formatDataLoginData(token, uid, nickname,
							String.valueOf(System.currentTimeMillis()), "", "4", 1,
							getPlatformPrefix(), "", "", "");
					GameAPI.outputResponse(13, formatCppData(0, outputData), loginListener);
				} else {
					GameAPI.outputResponse(13, formatCppData(1, null), loginListener);
				}
			}
		});
		return "";
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		final String appOrderId = formatDataCustomInfo(item);
		LenovoGameApi.doPay(getCurrentActivity(), item.getID(), appOrderId,
				new LenovoGameApi.IPayResult() {

					@Override
					public void onPayResult(boolean paid, String orderId) {
						GameAPI.outputResponse(11, paid ? formatCppData(0, appOrderId)
								: formatCppData(1, null), purchaseListener);
					}
				});
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		LenovoGameApi.doLogout(getCurrentActivity());
		GameAPI.outputResponse(9013, null, listener);
		return super.logout(data, listener);
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		exitListener = listener;
		LenovoGameApi.doQuit(getCurrentActivity(), new LenovoGameApi.IQuitResult() {

			@Override
			public void onFinished(boolean quit) {
				if (quit) {
					destroy();
					GameAPI.outputResponse(14, formatCppData(0, null), exitListener);
				} else {
					GameAPI.outputResponse(9005, null, exitListener);
				}
			}
		});
		return "";
	}

	@Override
	public void destroy() {
		LenovoGameApi.doDestroy();
	}
}
