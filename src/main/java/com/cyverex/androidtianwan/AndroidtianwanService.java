/*
 * Connects the game's platform calls to the TMGame SDK. setup reads CP_ID and APP_ID from manifest
 * meta-data, then initialises the SDK in portrait mode. Status 100 from init sets initSuccess and
 * reports init; login checks that flag before starting the SDK login on the UI thread. purchase
 * builds a "RSE"-joined custom string and pays through the SDK with the price from getTotalPrice.
 * Most lifecycle hooks only log and delegate to the base class, and destroy exits the SDK.
 */
package com.cyverex.androidtianwan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.tmgame.TMCallBackListener;
import com.tmgame.TMGameSDK;
import com.tmgame.bean.GameParamInfo;
import com.tmgame.bean.PayerInfo;
import com.tmgame.utils.TMOrientation;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class AndroidtianwanService extends PlatformService {

	/**
	 * Set only by the init callback on status 100; while false, login reports a cancellation
	 * instead of opening the SDK login.
	 */
	private boolean initSuccess=false;
	private ApplicationInfo appInfo;
	private String CP_ID;
	private String APP_ID;
	/**
	 * Written by purchase and read by pay, so pay must follow purchase to carry this item's custom
	 * info.
	 */
	private String callbackInfo;
	/**
	 * Holds the "isnew" value from the latest game login callback.
	 */
	private String isNew;

	@Override
	public double getTotalPrice(StoreItem inStoreItem) {
		// With tuType the total is scaled by 100, e.g. 6.0 becomes 600.0; otherwise it passes
		// through.
		if (GameAPI.tuType == true) {
			return 100 * inStoreItem.getTotalPrice();
		} else {
			return inStoreItem.getTotalPrice();
		}

	}

	@Override
	public void setup(Activity inActivity, ActionListener inListener) {
		parent = inActivity;
		this.initListener = inListener;

		// currentAct is fixed here, so the meta-data lookup and all later SDK calls use the
		// activity that was current at setup.
		currentAct = getCurrentActivity();

		initMetaData();
		initTianWanData();

	}

	private void initMetaData() {
		try {
			appInfo = currentAct.getPackageManager().getApplicationInfo(
					currentAct.getPackageName(), PackageManager.GET_META_DATA);
			// Underscores are stripped from both ids, so a value of "_123" becomes "123".
			CP_ID = appInfo.metaData.getString("CP_ID").replace("_", "");
			APP_ID = appInfo.metaData.getString("APP_ID").replace("_", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("tianwan" + ":data:" + CP_ID + ";appid:" + APP_ID);
	}

	private void initTianWanData() {

		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setCpId(CP_ID);
		gameParamInfo.setAppId(APP_ID);

		// Orientation is set before initSDK is called.
		TMGameSDK.defaultSDK().setOrientation(TMOrientation.PORTRAIT);
		TMGameSDK.defaultSDK().initSDK(currentAct, false,gameParamInfo,
				new TMCallBackListener() {

					@Override
					public void callback(int statuscode, String msg) {

						System.out.println("tianwan" + ":statuscode:"
								+ statuscode + " msg:" + msg);
						System.out.println();
						// Status 100 marks init done and sends response 19 with status 0. Statuses
						// 101 and 104 only show the SDK message in a toast, and no other code
						// sends any response. initListener therefore hears nothing unless init
						// returns 100.
						switch (statuscode) {
						case 100:
							System.out.println("init success");
							initSuccess = true;
							GameAPI.outputResponse(19, formatCppData(0, null), initListener);
							break;
						case 101:
							Toast.makeText(currentAct, msg, Toast.LENGTH_LONG)
									.show();
							System.out.println("init fail");
							break;
						case 104:
							Toast.makeText(currentAct, msg, Toast.LENGTH_LONG)
									.show();
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public String login(JSONObject inParam, ActionListener inListener) {
		this.loginListener = inListener;
		System.out.println("time:" + System.currentTimeMillis());
		// Before init has succeeded, the call answers at once with a status 1 login result.
		if (initSuccess) {
			currentAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdkLogin();
				}
			});
		} else {
			JSONObject cancelLogin = formatCppData(1, null);
			GameAPI.outputResponse(13, cancelLogin, loginListener);
		}
		// The login result itself arrives later through loginListener.
		return super.login(inParam, inListener);
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println("-------登录回调DATA:" + data);
		// optString gives an empty string when isnew is absent, which does not match "1".
		isNew = data.optString("isnew");
		if ("1".equals(isNew)) {// 新用户标记
			System.out.println("~~~~~~~~~~~新用戶~~~~~~~~~~~");
		}
		return "";
	}

	@Override
	public String logout(JSONObject inParam, ActionListener inListener) {
		System.out.println("logout------------");
		// The runnable posted to the UI thread is empty, so logout only runs the base-class logic.
		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
		return super.logout(inParam, inListener);
	}

	@Override
	public String purchase(StoreItem inStoreItem, ActionListener inListener) {

		this.purchaseListener = inListener;
		// Underscores are removed from the platform UID and written back into the caller's item,
		// e.g. "u_42" becomes "u42".
		String pid = inStoreItem.getPlatformUID().replace("_", "");
		inStoreItem.setPlatformUID(pid);
		this.callbackInfo = formatDataCustomInfo(inStoreItem);
		System.out.println("callbackInfo:" + callbackInfo);
		 // pay reads callbackInfo, so it must run after the field is set above.
		 pay(inStoreItem);
		return "";
	}

	protected void pay(StoreItem inStoreItem) {
		// Pattern "0" formats with no fraction digits using DecimalFormat's default half-even
		// rounding, so 600.0 gives "600" and 12.5 gives "12".
		DecimalFormat df = new DecimalFormat("0");
		String totalprice = df.format(getTotalPrice(inStoreItem));
		System.out.println("totalprice:" + totalprice);
		PayerInfo info = new PayerInfo();
		// The zone id must be numeric; Integer.valueOf throws otherwise.
		info.setServerId(Integer.valueOf(inStoreItem.getZoneID()));
		info.setSubject("战争风云");
		info.setBody("策略类游戏");
		info.setAmount(Integer.parseInt(totalprice));
		info.setUnit(inStoreItem.getName());
		// The custom string from formatDataCustomInfo travels with the payment.
		info.setCpInfos(callbackInfo);
		TMGameSDK.defaultSDK().pay(currentAct, info, new TMCallBackListener() {
			@Override
			public void callback(int statuscode, String msg) {
				System.out.println("充值返回值statuscode:" + statuscode + "  msg:"
						+ msg);
				// Statuses 100 and 101 only show a toast; purchaseListener is not called.
				if (statuscode == 100) {
					Toast.makeText(currentAct, "充值成功", Toast.LENGTH_LONG).show();
				} else if (statuscode == 101) {
					Toast.makeText(currentAct, "充值失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public String getRayUserLvUp(JSONObject data) {
		System.out.println("用户升级回调数据:" + data);
		return "";
	}

	@Override
	public String onGameResume() {

		currentAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});

		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		System.out.println("game pause");
		return super.onGamePause();
	}

	@Override
	public String onGameStart() {
		return super.onGameStart();
	}

	@Override
	public void destroy() {
		System.out.println("game destroy");
		// Exits the SDK using the activity captured in setup.
		TMGameSDK.defaultSDK().exitSDK(currentAct);
	}

	@Override
	public String onGameStop() {
		System.out.println("game stop");
		return super.onGameStop();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);

	}

	@Override
	public String getPlatformPrefix() {
		// The prefix comes from the "platformprefix" config entry rather than a constant.
		return GameAPI.getConfigData("platformprefix");
	}

	@Override
	public String onExit(JSONObject inParam, ActionListener inListener) {
		System.out.println("game exit");
		return super.onExit(inParam, inListener);
	}

	@Override
	public void updateUserInfo(JSONObject data) {
		if (data != null) {
			System.out.println("updateInfo" + " data:" + data.toString());
			System.out.println("updateInfo" + ": uid" + data.optString("uin"));
			System.out.println("updateInfo" + ": pay_server:"
					+ data.optString("payserver"));
		}
	}

	@Override
	public String formatDataCustomInfo(StoreItem item) {

		String itemIndex = "";

		if (item.itemIndex().isEmpty()) {
			itemIndex = "";
		} else {
			itemIndex = item.itemIndex();
		}

		// Without an index, the last "_" segment of the item ID is used, e.g. ID "gold_pack_60"
		// yields "60".
		if (itemIndex == "") {
			String[] strs = item.getID().split("_");
			itemIndex = strs[strs.length - 1];
		}

		if ("1".equals(item.getThirdPay())) {
		}

		// For example, game ID 7, index 60 and tuType set give "7RSE60RSE1".
		StringBuilder sb = new StringBuilder();
		// 游戏ID＋“RSE”＋商品id＋“RSE”＋tuType标记(1/0)
		sb.append(item.getGameID() + "RSE" + itemIndex + "RSE"
				+ (GameAPI.tuType ? "1" : "0"));

		return sb.toString();

	}

	@Override
	public String forceUpdateApp(JSONObject param, ActionListener listener) {

		
		// android 手机 
		String updateurl = param.optString("updateUrl");
		
		Uri uriUrl = Uri.parse(updateurl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
		this.getCurrentActivity().startActivity(intent);
		
		return "";
	}
	
	private void sdkLogin() {
		// Reached only from login, on the UI thread, after init succeeded.
		TMGameSDK.defaultSDK().login(currentAct, new TMCallBackListener() {
			@Override
			public void callback(int statuscode, String msg) {
				System.out.println("tianwan" + ":登录返回数据statuscode:"
						+ statuscode);
				// On 100 the login key becomes the token and the login name the user name, with
				// the current time in milliseconds as the fourth field. Any other status is
				// reported as a cancellation with status 1.
				if (statuscode == 100) {
					String username = TMGameSDK.defaultSDK().getClientInfo()
							.getLoginName();

					String token = TMGameSDK.defaultSDK().getClientInfo()
							.getLoginKey();
					// 登陆成功进入游戏
					System.out.println("tianwan" + ":获得登录用户名:" + username);
					JSONObject outputData = formatDataLoginData(token, username, "", System.currentTimeMillis()+"", "", "4", 1, getPlatformPrefix(), "", "", "");
					JSONObject resultlogin = formatCppData(0, outputData);
					GameAPI.outputResponse(13, resultlogin, loginListener);
				} else {
					// 取消登陆
					JSONObject cancelLogin = formatCppData(1, null);
					GameAPI.outputResponse(13, cancelLogin, loginListener);
				}
			}
		});
	}
}
