/*
 * Connects the game's PlatformService calls to the NdCommplatform SDK. setup stores the activity
 * and init listener, then init91SDK reads the app id and key from manifest meta-data, fixes
 * portrait orientation, starts SDK init and answers initListener with status 0 straight away,
 * without waiting for the init callback. login, purchase and logout post their SDK calls to the UI
 * thread of currentAct and return null; results reach the stored loginListener or purchaseListener
 * later through GameAPI.outputResponse. The toolbar is created from the init callback and shown
 * after a successful login, so login relies on setup having run; destroy clears it.
 */
package com.cyverex.android91;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class Android91Service extends PlatformService {

	/**
	 * Stays null unless the init callback reports flag 0, so both login paths check it before
	 * calling show().
	 */
	private NdToolBar toolBar;

	@Override
	public String getPlatformPrefix() {
		return "ND91_";
	}

	@Override
	public void setup(Activity activity, ActionListener listener) {
		parent = activity;
		initListener = listener;
		System.out.println("91set up!!");
		// Taken before init because init91SDK passes it to the SDK as context and every later
		// UI-thread post goes through it.
		currentAct = getCurrentActivity();
		init91SDK();
	}

	@Override
	public String login(JSONObject data,
			ActionListener listener) {
		loginListener = listener;
		login91SDK();
		// The answer arrives later on loginListener from the SDK callback, so the return value
		// carries nothing.
		return null;
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {

		// Stored before the UI-thread post so the pay callback in pay91SDK finds this listener.
		purchaseListener = listener;
		currentAct.runOnUiThread(new Runnable() {

			public void run() {
				pay91SDK(item);

			}
		});
		return null;
	}

	@Override
	public String logout(JSONObject data,
			ActionListener listener) {

		currentAct.runOnUiThread(new Runnable() {

			public void run() {
				NdCommplatform.getInstance().ndLogout(
						0, currentAct);
			}
		});
		return null;
	}

	@Override
	public void destroy() {
		NdToolBar.clear();
	}

	public void init91SDK() {

		NdAppInfo initInfo = new NdAppInfo();
		ApplicationInfo appInfo = null;
		try {
			appInfo = parent.getPackageManager().getApplicationInfo(
					parent.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Both keys must exist in the application's manifest meta-data: "appId" is read as an int
		// and "appKey" as a string.
		initInfo.setAppId(appInfo.metaData.getInt("appId"));
		initInfo.setAppKey(appInfo.metaData.getString("appKey"));
		initInfo.setCtx(currentAct);
		// 设置屏幕方向
		NdCommplatform.getInstance().ndSetScreenOrientation(
				Configuration.ORIENTATION_PORTRAIT);
		NdCommplatform.getInstance().ndInit(parent, initInfo,
				new OnInitCompleteListener() {
					protected void onComplete(int initFlag) {
						// The toolbar is created only when init reports flag 0; login success
						// shows it when it exists.
						switch (initFlag) {
						case 0:
							createToolBar();
							break;
						default:
							break;
						}
					}
				});

		// Sent right after ndInit is called, whatever flag the init callback later reports.
		JSONObject result = formatCppData(0, null);
		GameAPI.outputResponse(19, result,
				initListener);

	}

	public void login91SDK() {

		currentAct.runOnUiThread(new Runnable() {

			public void run() {
				NdCommplatform.getInstance().ndLogin(currentAct,
						new NdMiscCallbackListener.OnLoginProcessListener() {
							public void finishLoginProcess(int loginFlag) {
								switch (loginFlag) {
								case 0:
									String sessionId = NdCommplatform
											.getInstance().getSessionId();
									String uin = NdCommplatform.getInstance()
											.getLoginUin();

									String nickname = NdCommplatform
											.getInstance().getLoginNickName();

									// Builds the login payload from the SDK session id, uin and
									// nickname, the current time in milliseconds as a string, the
									// fixed values "4" and 1, and the "ND91_" prefix.
									JSONObject outputData = formatDataLoginData(
											sessionId, uin, nickname, ""
													+ System.currentTimeMillis(),
											"", "4", 1, getPlatformPrefix(),
											"", "", "");

									JSONObject resultlogin = formatCppData(0,
											outputData);

									if (toolBar != null) {
										toolBar.show();
									}

									GameAPI.outputResponse(
											13,
											resultlogin, loginListener);
									break;
								// Flag -12 answers with status 1 and no data.
								case -12:
									JSONObject cancelLogin = formatCppData(1,
											null);

									GameAPI.outputResponse(
											13,
											cancelLogin, loginListener);
									break;

								// Any other flag sends nothing, so loginListener gets no answer
								// for it.
								default:
									break;
								}
							}
						});
			}
		});

	}

	/**
	 * Works like login91SDK but calls ndLoginEx and, on flag 0, answers loginListener with null
	 * data instead of a login payload.
	 */
	public void exLogin91SDK() {

		currentAct.runOnUiThread(new Runnable() {

			public void run() {
				NdCommplatform.getInstance().ndLoginEx(currentAct,
						new NdMiscCallbackListener.OnLoginProcessListener() {
							public void finishLoginProcess(int login_code) {
								switch (login_code) {
								case 0:
									if (toolBar != null) {
										toolBar.show();
									}

									GameAPI.outputResponse(
											13,
											null, loginListener);
									break;
								case -12:
									JSONObject cancelLogin = formatCppData(1,
											null);

									GameAPI.outputResponse(
											13,
											cancelLogin, loginListener);
									break;
								default:
									break;
								}
							}

						});

			}
		});

	}

	public void pay91SDK(StoreItem item) {

		String sdorderid = System.currentTimeMillis() + "";

		NdBuyInfo buyInfo = new NdBuyInfo();
		buyInfo.setProductId(item.getID());
		buyInfo.setProductName(item.getName());// 商品名
		buyInfo.setProductPrice(item.getTotalPrice());// 商品价格
		buyInfo.setProductOrginalPrice(item.getTotalPrice());// 设置商品原价
		buyInfo.setCount(1);// 商品数量

		// The same string is set as the order serial and, on pay code 0, returned as the data of
		// the status 0 answer so the game can match the order.
		final String appOrderId =formatDataCustomInfo(item);
		buyInfo.setSerial(appOrderId);
		buyInfo.setPayDescription(item.getServerTimestamp());// 商品描述
		// A non-zero return only shows the toast below; purchaseListener is answered solely from
		// finishPayProcess.
		int pay_error = NdCommplatform.getInstance().ndUniPayAsyn(buyInfo,
				this.getCurrentActivity(), new NdMiscCallbackListener.OnPayProcessListener() {

					public void finishPayProcess(int pay_code) {
						switch (pay_code) {
						case 0:
							GameAPI.outputResponse(11, formatCppData(0, appOrderId), purchaseListener);
							break;
						default:
							// Every non-zero pay code answers status 1 with no data.
							GameAPI.outputResponse(11, formatCppData(1, null), purchaseListener);
							break;
						}
					}
				});
		if (0 != pay_error) {
			Toast.makeText(currentAct, "数据提交有误",
					Toast.LENGTH_SHORT).show();
		}

	}

	public void createToolBar() {
		toolBar = NdToolBar.create(currentAct,
					3);
	}

}
