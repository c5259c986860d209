package com.cyverex.kakao;

import android.app.Activity;

import com.kakao.sdk.Kakao;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

/**
 * Connects the game to the Kakao SDK. Init answers 19, login 13, purchase 11, logout 9013, and the
 * Kakao actions 3002 (friends), 3003 (message) and 3004 (link message) answer under their own
 * numbers.
 */
public class KakaoService extends PlatformService {

	@Override
	public String getPlatformPrefix() {
		return "KAKAO_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		Kakao.init(parent);
		GameAPI.outputResponse(19, formatCppData(0, null), initListener);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		Kakao.login(getCurrentActivity(), new Kakao.ResponseHandler() {

			@Override
			public void onComplete(JSONObject result) {
				JSONObject outputData = formatDataLoginData(result.optString("access_token"),
						result.optString("user_id"), result.optString("nickname"),
						String.valueOf(System.currentTimeMillis()), "", "4", 1,
						getPlatformPrefix(), "", "", "");
				GameAPI.outputResponse(13, formatCppData(0, outputData), loginListener);
			}

			@Override
			public void onError(int status, String message) {
				GameAPI.outputResponse(13, formatCppData(1, null), loginListener);
			}
		});
		return "";
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		final String appOrderId = formatDataCustomInfo(item);
		Kakao.pay(getCurrentActivity(), item.getID(), appOrderId, new Kakao.ResponseHandler() {

			@Override
			public void onComplete(JSONObject result) {
				GameAPI.outputResponse(11, formatCppData(0, appOrderId), purchaseListener);
			}

			@Override
			public void onError(int status, String message) {
				GameAPI.outputResponse(11, formatCppData(1, null), purchaseListener);
			}
		});
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		Kakao.logout();
		GameAPI.outputResponse(9013, null, listener);
		return super.logout(data, listener);
	}

	public String getFriends(JSONObject data, ActionListener callback) {
		Kakao.friends(answer(3002, callback));
		return "";
	}

	public String sendMessage(JSONObject data, ActionListener callback) {
		Kakao.sendMessage(data.optString("receiverid"), data.optString("message"),
				answer(3003, callback));
		return "";
	}

	public String sendLinkMessage(JSONObject data, ActionListener callback) {
		Kakao.sendLinkMessage(data.optString("receiverid"), data.optString("templateid"),
				data.optString("metainfo"), answer(3004, callback));
		return "";
	}

	@Override
	public void destroy() {
		Kakao.release();
	}

	/**
	 * Answers actionType with code 0 and the SDK's result, or code 1 when the SDK reports an
	 * error.
	 */
	private Kakao.ResponseHandler answer(final int actionType, final ActionListener callback) {
		return new Kakao.ResponseHandler() {

			@Override
			public void onComplete(JSONObject result) {
				GameAPI.outputResponse(actionType, formatCppData(0, result), callback);
			}

			@Override
			public void onError(int status, String message) {
				GameAPI.outputResponse(actionType, formatCppData(1, null), callback);
			}
		};
	}
}
