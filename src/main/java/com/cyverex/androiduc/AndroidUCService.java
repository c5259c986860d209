/*
 * Connects the UC game SDK to the game's PlatformService calls. setup reads cpId, gameId, serverId
 * and debugMode from the manifest meta-data into static fields, reports completion, then runs
 * ucSdkInit, which registers a logout listener and starts the SDK behind a blocking progress
 * dialog. login runs ucSdkLogin after a two-second delay; on success it shows the float button and
 * sends the SDK sid back through GameAPI.outputResponse with code 13. purchase builds a
 * PaymentInfo and keeps its custom info in apporderid, which payResultListener later reports as
 * the order id. Exit, logout and destroy go through ucSdkExit and ucSdkDestoryFloatButton, and
 * RCocos2dxActivity hooks are notified whenever the current activity is one.
 */
package com.cyverex.androiduc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidUCService extends PlatformService {
	// 外部参数
	public static int cpId;
	public static int gameId;
	public static int serverId;
	public static boolean debugMode;

	/**
	 * Holds the custom info string of the latest purchase only, so a second purchase made before
	 * the first callback replaces the id that the success notification will send.
	 */
	private String apporderid;

	public String getPlatformPrefix() {
		return "UC_";
	}

	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		try {
			ApplicationInfo appInfo = parent.getPackageManager()
					.getApplicationInfo(parent.getPackageName(),
							PackageManager.GET_META_DATA);

			// Bundle.getInt returns 0 when the key is absent or has another type, so a missing
			// entry becomes id 0 rather than an error.
			cpId = appInfo.metaData.getInt("cpId");
			gameId = appInfo.metaData.getInt("gameId");
			serverId = appInfo.metaData.getInt("serverId");
			debugMode = appInfo.metaData.getBoolean("debugMode");

			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		initListener = listener;
		
		// Code 19 is sent before ucSdkInit runs, so the listener hears of completion before the
		// SDK's own init callback arrives.
		GameAPI.outputResponse(19, null, initListener);//初始化完成出栈返回
		
		ucSdkInit();
		
		if (parent instanceof RCocos2dxActivity)
		{
			((RCocos2dxActivity)parent).onMarketSDKInit(null);
		}
	}

	/**
	 * Besides setup, this is re-entered from the logout notification (-10), the init callback
	 * (-100) and the login callback (-10), and each pass shows a new dialog and registers the
	 * listeners again.
	 */
	private void ucSdkInit() {

		// The dialog is non-cancelable; the init callback dismisses it, and so do a failed
		// checkNetwork and an initSDK that throws.
		final ProgressDialog dialog = ProgressDialog.show(
				getCurrentActivity(), "", "", true);
		dialog.setCancelable(false);

		// When there is no network, checkNetwork has already shown its alert, and init is not
		// retried from here; the user can only open settings or exit.
		if (this.checkNetwork()) {
			try {
				//监听登出通知
				UCGameSDK
						.defaultSDK()
						.setLogoutNotifyListener(
								new UCCallbackListener<String>() {
									// -10 restarts init, -11 restarts login and -2 logs out; any
									// other code is only logged.
									public void callback(int statuscode, String msg) {

										String s = "游戏接收到用户退出通知。" + msg
												+ statuscode;
										Log.e("UCGameSDK", s);
										if (statuscode == -10)
											ucSdkInit();
										if (statuscode == -11)
											ucSdkLogin();
										if (statuscode == -2)
											ucSdkLogout();

									}
								});
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			}

			try {
				//初始化参数
				GameParamInfo gpi = new GameParamInfo();
				gpi.setCpId(cpId);//分配的渠道ID
				gpi.setGameId(gameId);//游戏ID，进入UC开放平台(open.uc.cn)获取
				gpi.setServerId(serverId);//服务器ID
				gpi.setFeatureSwitch(new FeatureSwitch(true, false));

				//UC SDK UI显示方向
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);

				//UC SDK登录界面展示入口（普通/快速）
				UCGameSDK.defaultSDK().setLoginUISwitch(
						UCLoginFaceType.USE_STANDARD);

				//初始化接口，应用启动的时候调用；参数：上下文, 是否显示SDK的Log；初始化失败或者超时会进行重试，参数：接口回调更新UI
				UCGameSDK.defaultSDK().initSDK(getCurrentActivity(),
						UCLogLevel.DEBUG, debugMode, gpi,
						new UCCallbackListener<String>() {

							public void callback(int code, String msg) {
								dialog.dismiss();
								Log.e("UCGameSDK",
										"UCGameSDK初始化接口返回数据 msg:" + msg + ",code:"
												+ code + ",debug:" + debugMode
												+ "\n");
								// For example code -100 re-runs the whole ucSdkInit, while every
								// other code only dismisses the dialog, which already happened
								// above.
								switch (code) {

								case -100:
									ucSdkInit();
									break;

								default:

									break;
								}
							}
						});
			} catch (UCCallbackListenerNullException e) {
				dialog.dismiss();
				e.printStackTrace();
			} catch (Exception e) {
				dialog.dismiss();
				e.printStackTrace();

			}

		} else {
			dialog.dismiss();
		}

	}

	/**
	 * Returns "" at once; the actual outcome reaches loginListener later as response code 13.
	 */
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		// The login runs on the Timer's background thread after 2000 ms; ucSdkLogin then posts the
		// SDK call to the UI thread. Each call creates a new Timer thread, which ends once it ran.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ucSdkLogin();
				// Cancelling inside the task ends the Timer thread after its one run.
				timer.cancel();
			}
		}, 2000);

		return "";
	}

	private void ucSdkLogin() {

		// This hook runs on the Timer thread, before the SDK call is posted to the UI thread.
		if (getCurrentActivity() instanceof RCocos2dxActivity)
		{
			((RCocos2dxActivity)getCurrentActivity()).onMarketForLogin(null);
		}
		
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
					public void callback(int code, String msg) {
						Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code=" + code
								+ ",msg=" + msg);
						// Any nonzero code takes the else branch first; for example -10 sends a
						// failure response and error 7, then also restarts init.
						if (code == 0) {
							ucSdkFloatButton();

							//调用UCGameSDK.defaultSDK().getSid()获取已验证用户信息
							String sid = UCGameSDK.defaultSDK().getSid();
							System.out
									.println("-------------------" + sid
											+ "--------------------");

							// Only the sid, "4", 1 and the "UC_" prefix carry values; the other
							// fields are passed empty.
							JSONObject outputData = formatDataLoginData(sid,
									"", "", "", "", "4", 1,
									getPlatformPrefix(), "", "", "");
							JSONObject result = formatCppData(0, outputData);
							GameAPI.outputResponse(13, result, loginListener);
						} else {
							JSONObject result = formatCppData(1, null);
							GameAPI.outputResponse(13, result, loginListener);
							GameAPI.errorHandler(7, "uc login failed!");
						}
						if (code == -10) {
							ucSdkInit();
						}
						if (code == -600) {
							JSONObject result = formatCppData(1, null);
							GameAPI.outputResponse(13, result, loginListener);
						}
					}
				};
				try {
					UCGameSDK.defaultSDK().login(getCurrentActivity(),
							loginCallbackListener);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void ucSdkLogout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}

	}

	/**
	 * Both creating and placing the button run on the UI thread; the two exceptions are only
	 * printed, so login still counts as successful.
	 */
	private void ucSdkFloatButton() {
		//显示浮标，悬浮窗将显示在游戏界面的固定位置
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					//浮标点击事件回调函数，此回调在浮标消失时触发
					UCGameSDK.defaultSDK().createFloatButton(
							getCurrentActivity(),
							new UCCallbackListener<String>() {
								@Override
								public void callback(int statusCode, String data) {
									Log.d("SelectServerActivity`floatButton Callback",
											"statusCode == " + statusCode + "  data == "
													+ data);
								}
							});

					//设置浮标位置
					UCGameSDK.defaultSDK().showFloatButton(
							getCurrentActivity(), 100, 50, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns null immediately; the payment result arrives only in payResultListener.
	 */
	public String purchase(StoreItem storeItem, ActionListener listener) {
		purchaseListener = listener;

		ucSdkPay(storeItem);

		return null;
	}

	private void ucSdkPay(StoreItem storeItem) {
		PaymentInfo pInfo = new PaymentInfo();
		String callbackInfo = formatDataCustomInfo(storeItem);
		// Saved here because the success callback receives only the SDK's OrderInfo and needs this
		// string as the order id.
		apporderid = callbackInfo;
		pInfo.setCustomInfo(callbackInfo);
		Log.i("callbackInfo", callbackInfo);
		pInfo.setServerId(serverId);// 区的ID，必须要与上报数据中的ServerId一致，否则影响游戏币到账
		pInfo.setRoleId(storeItem.getGameID());// 此字段不为空，并唯一确定一个角色
		pInfo.setRoleName(storeItem.getUserName());// 角色名

		pInfo.setGrade(storeItem.getUserLv());// 角色等级
		// getTotalPrice is cast to float, which the PaymentInfo amount field takes.
		pInfo.setAmount((float) getTotalPrice(storeItem));// 支付的游戏币金额，与游戏币比例为1:1
		
		if (getCurrentActivity() instanceof RCocos2dxActivity)
		{
			// Exceptions from building the JSON or from the hook are swallowed, so the SDK pay
			// call below always runs.
			try {
				JSONObject json = getMarketActionType("pay", "0", "", "", "", "", "", "", "",
						storeItem.getTotalPrice()+"", storeItem.getID(), "", storeItem.getGoldNum(), apporderid);
				((RCocos2dxActivity)getCurrentActivity()).onMarketForPayment(json);
			}catch (Exception e) {
			}
		}
		
		try {
			UCGameSDK.defaultSDK().pay(getCurrentActivity(), pInfo,
					payResultListener);
		} catch (UCCallbackListenerNullException e) {

		}
	}

	/**
	 * Only status 0 with a non-null OrderInfo notifies the activity; 1 does nothing, and -10 falls
	 * through to default, which also does nothing.
	 */
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
		public void callback(int statusCode, OrderInfo orderInfo) {

			switch (statusCode) {
			case 0:
				// 购买物品成功
				// CGT_PAY_SUCCESS
				if (orderInfo != null) {
					String orderId = orderInfo.getOrderId();
					float orderAmount = orderInfo.getOrderAmount();
					int payWay = orderInfo.getPayWay();
					String payWayName = orderInfo.getPayWayName();
					System.out.print((orderId + "," + orderAmount + ","
							+ payWay + "," + payWayName) + "");
					if (getCurrentActivity() instanceof RCocos2dxActivity)
					{
						try{
							JSONObject json = new JSONObject();
							json.putOpt("orderid", apporderid);
							((RCocos2dxActivity)getCurrentActivity()).onMarketForPaymentSuccess(json);
						}catch (Exception e) {
						}
					}
				}
				break;
			case 1:
				// 取消购买
				// CGT_PAY_USER_EXIT;
				break;

			case -10:
				// 支付错误
				// CGT_PAY_FAIL;
			default:
				break;

			}
		}
	};

	/**
	 * Both steps are wrapped so that neither can throw to the caller; no response is sent to a
	 * listener.
	 */
	public String logout(JSONObject data, ActionListener listener) {
		try {
			ucSdkDestoryFloatButton();
			ucSdkLogout();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Calls exitSDK without setting exitListener, so a -702 result then finishes the activities
	 * and ends the process unless onExit stored a listener earlier.
	 */
	public void destroy() {
		ucSdkDestoryFloatButton();

		ucSdkExit();
	}

	/**
	 * Storing the listener makes a -702 result report code 14 to the game instead of ending the
	 * process.
	 */
	public String onExit(JSONObject data, ActionListener listener) {
		exitListener = listener;
		ucSdkExit();
		return "";
	}

	private void ucSdkExit() {

		UCGameSDK.defaultSDK().exitSDK(getCurrentActivity(),
				new UCCallbackListener<String>() {
					public void callback(int code, String msg) {

						// -703 means the SDK was not initialised, and it is ignored. -702 means
						// the user chose to exit: the SDK has exited, so only the float button is
						// removed here (destroy would call exitSDK again).
						if (-703 == code) {
							// SDK未正确初始化
						} else if (-702 == code) {
							// SDK退出游戏
							ucSdkDestoryFloatButton();

							// Without a listener the parent and currentAct are finished, and
							// System.exit(0) stops the whole process.
							if (exitListener != null) {
								JSONObject result = formatCppData(0, null);
								GameAPI.outputResponse(14, result, exitListener);
							} else {
								parent.finish();
								if (currentAct != null) {
									currentAct.finish();
								}
								System.exit(0);
							}
						}
					}
				});

	}

	private void ucSdkDestoryFloatButton() {

		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCGameSDK.defaultSDK()
						.destoryFloatButton(getCurrentActivity());
			}
		});
	}

	/**
	 * 判断网络连接是否可用，不可用时提示用户设置网络或退出
	 * 
	 * @return 网络可用时返回true
	 */
	public boolean checkNetwork() {
		// No network
		if (!APNUtil.isNetworkAvailable(getCurrentActivity())) {
			// The alert is shown without waiting for a choice, and false is returned at once.
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(
					getCurrentActivity());
			aBuilder.setMessage("网络未连接，请设置网络");
			aBuilder.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This action string opens the system Settings screen; request code 0
							// arrives back in the activity's onActivityResult.
							Intent intent = new Intent(
									"android.settings.SETTINGS");
							getCurrentActivity().startActivityForResult(intent,
									0);
						}
					});

			aBuilder.setNegativeButton("退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Exit stops the process directly, without finishing any activity.
							System.exit(0);
						}
					});
			aBuilder.show();
			return false;
		}
		return true;
	}

	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// data中包含updateUrl字段
		String updateUrl = data.optString("updateUrl");

		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);

		return "";
	}
	
	/**
	 * The activity hook gets the raw data first; the role fields are then renamed into the keys
	 * that the SDK's "loginGameRole" report uses.
	 */
	public String gameLoginCallback(JSONObject data)
	{
		if (getCurrentActivity() instanceof RCocos2dxActivity)
		{
			((RCocos2dxActivity)getCurrentActivity()).onMarketSetAccount(data);
		}
		
		String roleId = data.optString("gameid"); // 游戏角色ID
		String userName = data.optString("username"); // 游戏角色名
		String userLv = data.optString("userlv"); // 游戏角色等级
		String zoneID = data.optString("zoneid"); // 游戏服务器ID
		String zoneName = data.optString("zonename"); // 游戏服务器名
		
		try {
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", roleId);
			jsonExData.put("roleName", userName);
			jsonExData.put("roleLevel", userLv);
			// Integer.valueOf throws NumberFormatException for an empty or non-numeric zoneid; the
			// empty catch then skips submitExtendData and the method still returns "".
			jsonExData.put("zoneId", Integer.valueOf(zoneID));
			jsonExData.put("zoneName", zoneName);
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
		}catch (Exception e) {
		}
		

		return "";
	}
}
