/*
 * Connects the game's platform layer to the GameProxy channel SDK. setup must run first: it
 * initialises the proxy, registers userListener and saves the activity that every later SDK call
 * uses. It then reports init success at once. Login and logout go to the SDK on the UI thread, and
 * their results come back through userListener. The login result stores the channel ids that
 * purchase later puts into the callback info. Role data saved by gameLoginCallback is sent again
 * through setExtData when a role enters a server, levels up or ends the novice guide.
 * isnativelogout separates logouts started by the game from those started inside the SDK.
 */
package com.cyverex.androidlengjing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.xinmei365.game.proxy.GameProxy;
import com.xinmei365.game.proxy.PayCallBack;
import com.xinmei365.game.proxy.XMExitCallback;
import com.xinmei365.game.proxy.XMUser;
import com.xinmei365.game.proxy.XMUserListener;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidlengjingService extends PlatformService {

	/**
	 * Used as the event type and fixed field values in setExtData calls.
	 */
	private static final String VALUE_ENETERSERVER = "enterServer";
	private static final String VALUE_BALANCE = "0";
	private static final String VALUE_PARTYNAME = "无帮派";
	private static final String VALUE_VIP = "1";
	private static final String VALUE_CREATEROLE = "createRole";
	private static final String VALUE_LEVELUP = "levelUp";
	private static final String VALUE_ZONENAME = "无区服";
	/**
	 * Role fields saved by gameLoginCallback (userLv also by getRayUserLvUp) and reused by every
	 * setExtData call. Before the first gameLoginCallback they are null, and JSONObject.put with a
	 * null value leaves that key out.
	 */
	private String userName;
	private String userLv;
	private String gameID;
	private String zoneID;
	private String pid;
	private String inguide;
	private String isNew;
	/**
	 * Set on login success and copied into the purchase callback info.
	 */
	private String channeluserid;
	/**
	 * Holds the JSON text built by purchase and read by pay, which runs later on the UI thread.
	 */
	private String callbackInfo;
	private String channelid;

	/**
	 * True while a logout started by the game is under way, so the SDK's onLogout does not send
	 * 9013; login resets it.
	 */
	private boolean isnativelogout = false;

	@Override
	public double getTotalPrice(StoreItem item) {
		// When GameAPI.tuType is set the price is scaled by 100, so 6 becomes 600. Otherwise it is
		// returned unchanged.
		return GameAPI.tuType ? (item.getTotalPrice() * 100) : item
				.getTotalPrice();
	}

	/**
	 * 用户的登录、注销回调
	 */
	private XMUserListener userListener = new XMUserListener() {

		@Override
		public void onLogout(Object params) { // 切换账号 || 登出

			System.out.println("skd-------logout");
			if (!isnativelogout) {
				// Response 9013 is sent 500 ms later on the timer's thread. Cancelling the timer
				// after its single run lets that thread end.
				final Timer timer = new Timer();
				TimerTask time = new TimerTask() {
					@Override
					public void run() {
						GameAPI.outputResponse(9013, null);
						timer.cancel();
					}
				};
				timer.schedule(time, 500);
			}
		}

		@Override
		public void onLoginSuccess(XMUser user, Object params) {
			System.out.println("--------login success--------");
			// Saved for the callback info built in purchase.
			channeluserid = user.getChannelUserId();
			System.out.println("--------channeluserid:" + channeluserid);
			channelid = user.getChannelID();
			System.out.println("channelid:" + user.getChannelID());
			JSONObject outputData = formatDataLoginData(user.getToken(),
					user.getUserID(), user.getUsername(),
					new StringBuilder(String.valueOf(System
							.currentTimeMillis())).toString(),
					user.getChannelID(), "4", 1, getPlatformPrefix(), "", "",
					user.getProdcutCode());
			System.out.println("outputData:" + outputData.toString());
			JSONObject resultlogin = formatCppData(0, outputData);
			// Answered on the SDK's callback thread, while a failure is posted to the UI thread.
			GameAPI.outputResponse(13, resultlogin, loginListener);
		}

		@Override
		public void onLoginFailed(String reason, Object params) {
			System.out.println("login failed");
			currentAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject cancelLogin = formatCppData(1, null);
					GameAPI.outputResponse(13, cancelLogin,
							loginListener);
				}
			});
		}
	};

	@Override
	public void setup(Activity _parent, final ActionListener listener) {
		parent = _parent;
		initListener = listener;

		// 获取当前的activity
		currentAct = getCurrentActivity();

		// Order matters: applicationInit, then onCreate, then the user listener.
		GameProxy.getInstance().applicationInit(_parent);

		// 初始化SDK
		GameProxy.getInstance().onCreate(_parent);

		// 渠道用户的登录、注销监听
		GameProxy.getInstance().setUserListener(currentAct, userListener);
		// Init is reported as success at once, without waiting on any SDK result.
		GameAPI.outputResponse(19, formatCppData(0, null), initListener);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {

		loginListener = listener;

		// Reset so that an SDK-side logout after this login reaches the game again.
		isnativelogout = false;
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameProxy.getInstance().login(currentAct, "");
			}
		});

		return super.login(data, listener);
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println("-------登录回调DATA:" + data);
		userName = data.optString("username");
		userLv = data.optString("userlv");
		zoneID = data.optString("zoneid");
		gameID = data.optString("gameid");
		pid = data.optString("pid");
		inguide = data.optString("inguide");
		isNew = data.optString("isnew");
		// Reports the enterServer event with the role fields just saved.
		setExtData(VALUE_ENETERSERVER, gameID, userName, userLv, zoneID,
				VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		System.out.println("logout------------");
		// Set before the SDK logout so that userListener.onLogout skips response 9013.
		isnativelogout = true;
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameProxy.getInstance().logout(currentAct, "");
			}
		});
		return super.logout(data, listener);
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		purchaseListener = listener;

		String platformUid = item.getPlatformUID();
		// Underscores are removed, so "12_34" becomes "1234". The value is stored back on the item
		// before formatDataCustomInfo runs, so the order id uses the stripped id.
		platformUid = platformUid.replace("_", "");
		item.setPlatformUID(platformUid);

		callbackInfo = formatDataCustomInfo(item);
		JSONObject callbackInfoJson = new JSONObject();
		try {
			// putOpt skips null values, so before a login succeeds the platformrealuid and
			// lengjingchannelid keys are absent.
			callbackInfoJson.putOpt("apporderid", callbackInfo);
			callbackInfoJson.putOpt("platformname", GameAPI.getPlatformName());
			callbackInfoJson.putOpt("platformrealuid", channeluserid);
			callbackInfoJson.putOpt("lengjingchannelid", channelid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		callbackInfo = callbackInfoJson.toString();

		System.out.println("callbackInfo:" + callbackInfo);

		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pay(item, true);
			}
		});
		return "";
	}

	protected void pay(final StoreItem item, boolean isFixPayment) {
		String payCallbackUrl = item.getPayUrl();
		DecimalFormat df = new DecimalFormat("0");
		// DecimalFormat("0") rounds to a whole number (half-even by default), so 6.5 becomes "6"
		// and 7.5 becomes "8". That number times 100 goes to the SDK: 6 is sent as 600.
		int totalprice = Integer.parseInt(df.format(getTotalPrice(item)));
		// Only the fixed-payment path calls the SDK; with false, pay does nothing.
		if (isFixPayment) {
			System.out.println("totalprice:"+totalprice*100);
			GameProxy.getInstance().pay(currentAct, totalprice * 100,
					item.getName(), Integer.valueOf(item.getGoldNum()), callbackInfo,
					payCallbackUrl, new PayCallBack() {

						@Override
						public void onSuccess(String info) {
							// Both pay callbacks only log the SDK's info string.
							System.out.println("Pay_success_info:" + info);

						}

						@Override
						public void onFail(String info) {
							System.out.println("pay_faild_info:" + info);
						}
					});
		}

	}

	/**
	 * 角色升级回调
	 */
	@Override
	public String getRayUserLvUp(JSONObject data) {
		System.out.println("用户升级回调数据:" + data);
		// Only the level is refreshed; the other fields keep the values from gameLoginCallback.
		userLv = data.optString("userlv");
		setExtData(VALUE_LEVELUP, gameID, userName, userLv, zoneID,
				VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}

	@Override
	public String onGameResume() {
		// Each lifecycle hook is forwarded on the UI thread with the activity saved in setup.
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameProxy.getInstance().onResume(currentAct);

			}
		});
		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameProxy.getInstance().onPause(currentAct);
			}
		});

		return super.onGamePause();
	}

	@Override
	public String onGameStart() {
		return super.onGameStart();
	}

	@Override
	public void destroy() {
		// onDestroy runs before applicationDestroy, the reverse of setup's order.
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameProxy.getInstance().onDestroy(currentAct);
				GameProxy.getInstance().applicationDestroy(currentAct);
			}
		});

	}

	@Override
	public String onGameStop() {
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameProxy.getInstance().onStop(currentAct);
			}
		});

		return super.onGameStop();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Forwarded straight away on the calling thread, unlike the other hooks.
		GameProxy.getInstance().onActivityResult(currentAct, requestCode,
				responseCode, data);
	}

	@Override
	public String getPlatformPrefix() {
		return "LJ_";
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		GameProxy.getInstance().exit(currentAct, new XMExitCallback() {

			@Override
			public void onNo3rdExiterProvide() {
				System.out.println("onNo3rdExiterProvide");
				// When the SDK provides no exit screen, the game gets response 9998 with no
				// listener and handles the exit itself.
				GameAPI.outputResponse(9998, null, null);
			}

			@Override
			public void onExit() {
				System.out.println("on3rdExiterProvide");
				if (currentAct != null) {
					// The activity is finished before the process is ended.
					currentAct.finish();
				}
				System.exit(0);
			}
		});
		// Returns null, unlike the other methods here, which return "".
		return null;
	}

	@Override
	public void updateUserInfo(JSONObject data) {
		// Only logs the data; nothing is stored or sent.
		if (data != null) {
			System.out.println("updateInfo data:" + data.toString());
			System.out.println("updateInfo: uid" + data.optString("uin"));
			System.out.println("updateInfo: pay_server:"
					+ data.optString("payserver"));

		}

	}

	protected void setExtData(String _id, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName, String balance,
			String vip, String partyName) {
		JSONObject jsonStr = new JSONObject();
		try {
			// _id carries the event type (enterServer, levelUp or createRole) alongside the role
			// fields.
			jsonStr.put("_id", _id);
			jsonStr.put("roleId", roleId);
			jsonStr.put("roleName", roleName);
			jsonStr.put("roleLevel", roleLevel);
			jsonStr.put("zoneId", zoneId);
			jsonStr.put("zoneName", zoneName);
			jsonStr.put("balance", balance);
			jsonStr.put("vip", vip);
			jsonStr.put("partyName", partyName);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The JSON goes to the SDK as text on the calling thread.
		GameProxy.getInstance().setExtData(currentAct, jsonStr.toString());
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
		// Without an updateUrl the game's page in the market is opened.
		if (updateUrl.equals("")) {
			updateUrl = "market://details?id=" + parent.getPackageName();
		}
		// The intent opens the URL in whichever app handles it, for example the market app for a
		// market: link.
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}

	/**
	 * 创角回调
	 */
	@Override
	public String getRayNoviceGuideEnd() {

		System.out.println("username:" + userName);
		// Reports the createRole event when the novice guide ends, using the fields saved at
		// login.
		setExtData(VALUE_CREATEROLE, gameID, userName, userLv, zoneID,
				VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}
	@Override
	public String onGameRestart() {
		// Called directly on the calling thread, not posted to the UI thread like the other hooks.
		GameProxy.getInstance().onRestart(currentAct);

		return super.onGameRestart();
	}

}
