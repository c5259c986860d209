/*
 * Connects the game's PlatformService calls to the AnzhiUserCenter SDK. setup checks for a network
 * and, if one exists, initAnzhiSDK reads app_key, app_secret, channel and app_name from manifest
 * meta-data, registers the two callback objects and starts the SDK, whose init callback answers
 * initListener. login waits one second on a Timer before posting loginAnzhiSDK to the UI thread,
 * and purchase posts payAnzhiSDK; both return at once. Outcomes arrive in MyAnzhiCallback, which
 * dispatches on callback_key to answer loginListener, tell an RCocos2dxActivity about a payment,
 * or emit response 9010 after logout. tdorderid is shared between payAnzhiSDK and the pay
 * callback.
 */
package com.cyverex.androidanzhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.InitSDKCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidAnzhiService extends PlatformService {

	/**
	 * Null until initAnzhiSDK runs; the float icon helpers and the login and pay paths check it
	 * before use.
	 */
	private AnzhiUserCenter mAnzhiCenter;
	
	private final String ANZHI_CALLBACK_TYPE_LOGIN = "key_login"; // 登录
	private final String ANZHI_CALLBACK_TYPE_PAY = "key_pay"; // 支付
	private final String ANZHI_CALLBACK_TYPE_LOGOUT = "key_logout"; // 注销
	
	/**
	 * Compared with the string handed to MyKeybackCall when the user backs out of an SDK screen.
	 */
	private final String ANZHI_KEYBACK_TYPE_LOGIN = "Login";
	private final String ANZHI_KEYBACK_TYPE_PAY = "gamePay";
	private final int ANZHI_CALLBACK_SUCCESS = 200;// 返回成功的code
	
	/**
	 * Written by each payAnzhiSDK call and read by the pay success callback, so a second purchase
	 * before the first callback replaces the id the callback reports.
	 */
	private String tdorderid;

	@Override
	public String getPlatformPrefix() {
		return "AAZ_";
	}

	@Override
	public void setup(Activity activity, ActionListener listener) {
		initListener = listener;
		parent = activity;

		// Without a network the SDK is not initialised and mAnzhiCenter stays null until a login
		// runs setup again; the dialog offers settings or exits the process.
		if (checkNetwork()) {
			initAnzhiSDK();

			// 对应开发者测试使用，正式发布版本时请关闭
			mAnzhiCenter.setOpendTestLog(true);
			createFloaticon();
			// The activity is told about SDK init only when it is an RCocos2dxActivity.
			if (parent instanceof RCocos2dxActivity) {
				((RCocos2dxActivity) parent).onMarketSDKInit(null);
			}
		}

	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		// TimerTask runs on the timer's own thread, so the login is posted to the UI thread and
		// the timer is cancelled after its single run to end that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginAnzhiSDK();
					}
				});
				timer.cancel();
			}
		}, 1000);

		// Returns the base class result, whereas purchase always returns an empty string.
		return super.login(data, listener);
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {

		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				payAnzhiSDK(item);
			}
		});

		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		dismissFloaticon();

		return super.logout(data, listener);
	}

	@Override
	public void destroy() {
		closeFloaticon();
	}

	class MyAnzhiCallback implements AnzhiCallback {
		@Override
		public void onCallback(CPInfo cpInfo, String callbackStr) {
			String callback_key = "";// 判断返回的callback类型
			int code = 0;// 返回码

			JSONObject ret = null;

			try {
				ret = new JSONObject(callbackStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// optString gives "" when the key is absent, so such a callback matches no branch and
			// is ignored.
			callback_key = ret.optString("callback_key");

			if (ANZHI_CALLBACK_TYPE_LOGIN.equals(callback_key)) {
				// 登陆回调
				code = ret.optInt("code");
				switch (code) {
				case ANZHI_CALLBACK_SUCCESS:// 登录成功;
					String uid = ret.optString("uid");
					String nickname = ret.optString("login_name");
					String session = ret.optString("sid");
					// Payload: sid as session, uid, login_name as nickname, the current time in
					// milliseconds, the fixed values "4" and 1, and the "AAZ_" prefix.
					JSONObject outputData = formatDataLoginData(session, uid,
							nickname,
							"" + System.currentTimeMillis(), "", "4", 1,
							getPlatformPrefix(), "", "", "");
					showFloaticon();
					JSONObject resultlogin = formatCppData(0, outputData);
					GameAPI.outputResponse(13,resultlogin, loginListener);
					break;
				// A non-200 login code goes to GameAPI.errorHandler with 7, so loginListener
				// receives no answer.
				default:
					GameAPI.errorHandler(7,
					 "login faild! Error code:"+ ret.optInt("code"));
					break;
				}
			} else if (callback_key.equals(ANZHI_CALLBACK_TYPE_PAY)) {
				// 支付回调
				code = ret.optInt("code");
				switch (code) {
				case ANZHI_CALLBACK_SUCCESS:// 支付成功
					// Payment success does not answer a purchase listener; it hands tdorderid to
					// the activity, and any exception there is swallowed.
					if (getCurrentActivity() instanceof RCocos2dxActivity) {
						try {
							JSONObject json = new JSONObject();
							json.putOpt("orderid", tdorderid);
							((RCocos2dxActivity) getCurrentActivity())
									.onMarketForPaymentSuccess(json);
						} catch (Exception e) {
						}

					}

					break;
				default:
					GameAPI.errorHandler(6,
							"pay faild! Error code:" + ret.optInt("code"));
					break;
				}
			} else if (callback_key.equals(ANZHI_CALLBACK_TYPE_LOGOUT)) {
				// 注销回调
				final java.util.Timer timer = new java.util.Timer();
				timer.schedule(new TimerTask() {
					public void run() {

						GameAPI.outputResponse(9010, null);
						timer.cancel();

					}
				}, 500);

			}

		}
	}
	
	/**
	 * Backing out of the login screen answers loginListener with status 1 and no data; backing out
	 * of payment sends nothing.
	 */
	private class MyKeybackCall implements KeybackCall {
		@Override
		public void KeybackCall(String info) {
			if (ANZHI_KEYBACK_TYPE_LOGIN.equals(info)) {
				JSONObject loginCancel = formatCppData(1, null);
				GameAPI.outputResponse(13,loginCancel, loginListener);

			}else if (ANZHI_KEYBACK_TYPE_PAY.equals(info)) {
			}
			
			
		}
	}
	
	
	 /**
	  * Created at field initialisation so both objects exist before initAnzhiSDK registers them
	  * with the SDK.
	  */
	 public AnzhiCallback mCallback = new MyAnzhiCallback();
	 public KeybackCall mKeybackCall = new MyKeybackCall();

	public void initAnzhiSDK() {

		ApplicationInfo appInfo = null;
		try {
			appInfo = parent.getPackageManager().getApplicationInfo(
					parent.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String appKey = appInfo.metaData.getString("app_key");
		String appSecret = appInfo.metaData.getString("app_secret");
		String channel = appInfo.metaData.getString("channel");
		String gameName = appInfo.metaData.getString("app_name");

		CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey(appKey);// 填写自己的应用Appkey
		cpInfo.setSecret(appSecret);// 填写自己的应用secret
		cpInfo.setChannel(channel);// 填写自己的应用Channel
		cpInfo.setGameName(gameName);// 填写自己的应用name

		mAnzhiCenter = AnzhiUserCenter.getInstance();
		mAnzhiCenter.setCPInfo(cpInfo);// 设置cpinfo
		mAnzhiCenter.setCallback(mCallback);
		mAnzhiCenter.setKeybackCall(mKeybackCall);
		// Here initListener is answered only when the SDK invokes this callback, not right after
		// the call.
		mAnzhiCenter.azinitSDK(getCurrentActivity(), cpInfo,
				new InitSDKCallback() {
					@Override
					public void ininSdkCallcack() {

						JSONObject initResult = formatCppData(0, null);
						GameAPI.outputResponse(
								19, initResult,
								initListener);
					}
				});

	}

	public void loginAnzhiSDK() {
		// Without a network at setup the SDK is initialised now; while there is still none, setup
		// shows its dialog again and the login answers as failed.
		if (mAnzhiCenter == null) {
			// setup calls checkNetwork again; with no network it shows the dialog and leaves
			// mAnzhiCenter null, which the next check turns into a status 1 login answer.
			setup(parent, initListener);
		}
		if (mAnzhiCenter == null) {
			GameAPI.outputResponse(13, formatCppData(1, null), loginListener);
			return;
		}
		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) getCurrentActivity())
					.onMarketForLogin(null);
		}
		// 记录账户功能参数说明 true : 开启自动登录功能。false：关闭自自动登录功能
		mAnzhiCenter.login(getCurrentActivity(), true);// 默认账户登陆（注册）功能界面

	}

	public void payAnzhiSDK(StoreItem item) {
		// Without an initialised SDK (no network at setup) the purchase fails at once.
		if (mAnzhiCenter == null) {
			GameAPI.errorHandler(6, "pay faild! SDK not initialised");
			return;
		}
		// The cast keeps the low 32 bits, so the id wraps: 1,700,000,000,000 ms gives
		// 3,487,918,080 after removing 395 × 2^32, and subtracting 2^32 yields -807,049,216.
		int sdorderid = (int) System.currentTimeMillis();
		String apporderid = formatDataCustomInfo(item);
		// Joins game id, total price, gold amount, item index and current milliseconds with
		// underscores, e.g. "g1_6_60_2_<ms>".
		tdorderid = item.getGameID() + "_" + item.getTotalPrice()+ "_" + item.getGoldNum() + "_" + item.itemIndex() + "_" + System.currentTimeMillis();
	
		
		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			try {
			
				JSONObject json = getMarketActionType("pay", "0", "", "", "", "", "", "", "",
							item.getTotalPrice() + "", item.getID(), "", item.getGoldNum(),tdorderid);
			((RCocos2dxActivity) getCurrentActivity()).onMarketForPayment(json);
			} catch (Exception e) {
			}

	 	}
		
		// The amount comes from the inherited getTotalPrice(item) helper cast to float, not from
		// item.getTotalPrice().
		mAnzhiCenter.pay(getCurrentActivity(), sdorderid,
				(float) getTotalPrice(item), item.getName(), apporderid);
	}

	/**
	 * 创建浮标
	 */
	private void createFloaticon() {
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/*
	 * 显示浮标
	 */
	private void showFloaticon() {
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No null check, as this runs only from the login success callback, which needs an
				// initialised SDK.
				mAnzhiCenter.showFloaticon();// 显示无空移动浮标
			}
		});
	}

	private void dismissFloaticon() {
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAnzhiCenter != null) {
					mAnzhiCenter.dismissFloaticon();
				}
			}
		});
	}

	// 游戏结束时调用
	private void closeFloaticon() {
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAnzhiCenter != null) {
					mAnzhiCenter.gameOver(getCurrentActivity());
				}
			}
		});
	}

	/**
	 * Returns false and shows a dialog whose first button opens system settings with
	 * startActivityForResult and whose second ends the process with System.exit(0).
	 */
	public boolean checkNetwork() {
		if (!APNUtil.isNetworkAvailable(getCurrentActivity())) {
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getCurrentActivity());
			aBuilder.setMessage("网络未连接，请设置网络");
			aBuilder.setPositiveButton("设置",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent("android.settings.SETTINGS");
									
							getCurrentActivity().startActivityForResult(intent, 0);
						}
					});
			aBuilder.setNegativeButton("退出",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					});
			aBuilder.show();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// The URL is taken from "updateUrl" and opened with ACTION_VIEW; without it the game's page
		// in the market is opened.
		String updateUrl = data.optString("updateUrl");
		// optString yields "" when "updateUrl" is absent, which selects the market details page
		// for this package.
		if (updateUrl.equals("")) {
			updateUrl = "market://details?id=" + parent.getPackageName();
		}

		Uri uri = Uri.parse(updateUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);

		getCurrentActivity().startActivity(it);
		return "";
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		// The login data reaches the activity only when it is an RCocos2dxActivity; the return is
		// always an empty string.
		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) getCurrentActivity()).onMarketSetAccount(data);
		}
		return "";
	}

}
