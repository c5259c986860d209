/*
 * Connects the game's PlatformService contract to the Duoku platform SDK used for Baidu mobile
 * login and payment. setup initialises DkPlatform from BD_APPID and BD_APPKEY meta data, registers
 * the floating-window callback and reports init straight away. login and purchase move onto the UI
 * thread and open SDK activities through DkPlatform.invokeActivity, using an Intent that carries a
 * function_code. Each callback reads a JSON state_code and answers the stored listeners from it.
 * When the current activity is an RCocos2dxActivity, login, payment and role creation are also
 * reported to its market hooks.
 */
package com.cyverex.androidbaidumobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.duoku.game.DKGameSDK;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidBaiduMobileService extends PlatformService {

	/**
	 * Order info from the latest doPay; the pay callback reads this field, not a local copy, when
	 * it reports success.
	 */
	private String apporderid;

	@Override
	public double getTotalPrice(StoreItem item) {
		// With GameAPI.tuType the total is scaled by 100 and rounded; doPay truncates it to int for
		// cp_amount.
		return GameAPI.tuType ? Math.round(item.getTotalPrice() * 100) : item
				.getTotalPrice();
	}

	@Override
	public String getPlatformPrefix() {
		return "BD_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {

		parent = _parent;
		initListener = listener;
		initApp();

		// Init is reported with null data before any SDK callback runs, and then the Cocos
		// activity's onMarketSDKInit hook is called.
		GameAPI.outputResponse(19, null, initListener);

		if (parent instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) parent).onMarketSDKInit(null);
		}
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				doLogin();
			}
		});
		
		return super.login(data, listener);
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				doPay(item);
			}
		});
		
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {

		DkPlatform.doDKUserLogout();
		return "";
	}

	@Override
	public String onGameResume() {
		// The app key meta value is looked up again on every resume and pause rather than kept
		// from initApp.
		DKGameSDK.onResume(getCurrentActivity(),
				RayMetaUtil.getMetaValue(getCurrentActivity(),
						"BD_APPKEY", "string"));

		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		DKGameSDK.onPause(getCurrentActivity(), RayMetaUtil.getMetaValue(
				getCurrentActivity(), "BD_APPKEY", "string"));

		return super.onGamePause();
	}

	@Override
	public void destroy() {
		DkPlatform.destroy(getCurrentActivity());
	}

	private void initApp() {
		DkPlatformSettings appInfo = new DkPlatformSettings();

		appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		// BD_APPID is read with the int type and BD_APPKEY as a string, and the screen orientation
		// is fixed to portrait.
		appInfo.setAppid(RayMetaUtil.getMetaValue(parent,
				"BD_APPID", "int"));
		appInfo.setAppkey(RayMetaUtil.getMetaValue(parent, "BD_APPKEY",
				"string"));

		appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);

		// The floating-window callback is registered right after init.
		DkPlatform.init(parent, appInfo);
		// 调用悬浮窗接口
		setDkSuspendWindowCallBack();
	}

	private void setDkSuspendWindowCallBack() {
		DkPlatform.setDKSuspendWindowCallBack(new IDKSDKCallBack() {
			@Override
			public void onResponse(String jsonRet) {
				// iState_code stays 0 if the JSON cannot be parsed, and 0 lands in the empty
				// default branch.
				int iState_code = 0;
				try {
					JSONObject jObj = new JSONObject(jsonRet);
					iState_code = jObj.getInt("state_code");
				} catch (Exception e) {
					e.printStackTrace();
				}

				switch (iState_code) {
				// 切换用户
				case 2005: {
					System.out
							.println("===========================init===DK_CHANGE_USER====================================");
					// A user switch is reported 200 ms later on a timer thread, and the timer
					// cancels itself after one run.
					final Timer timer = new Timer();
					TimerTask t = new TimerTask() {
						@Override
						public void run() {
							GameAPI.outputResponse(9013, null);
							timer.cancel();
						}
					};
					timer.schedule(t, 200);
					break;
				}
				default:
				}
			}
		});
	}

	/**
	 * 登录界面调用Intent
	 */
	public Intent getLoginIntent() {
		Bundle bundle = new Bundle();
		// The SDK reads function_code from the extras; this method uses 1001 and the recharge
		// intent uses 2001.
		bundle.putInt("function_code",
				1001);
		Intent intentlogin = new Intent(getCurrentActivity(),
				DKContainerActivity.class);
		intentlogin.putExtras(bundle);
		return intentlogin;
	}

	/**
	 * 
	 * @param cpAmount
	 *            充值人民币
	 * @param cpExchangeRatio
	 *            兑换比例
	 * @param cpOrderId
	 *            cp订单号，需保证唯一性
	 * @param cpPayDesc
	 *            cp透传信息，回调中原样返回
	 */
	private Intent getRechargeIntent(int cpAmount, int cpExchangeRatio,
			String strGamebiName, String cpOrderId, String cpPayDesc) {
		Bundle bundle = new Bundle();
		bundle.putInt("function_code",
				2001);

		// Amount and ratio are stored as strings, so a price of 600 goes in as "600" and the ratio
		// 1 as "1".
		bundle.putString("cp_amount", cpAmount + "");
		bundle.putString("cp_exchange_ratio", cpExchangeRatio + "");
		bundle.putString("cp_order_id", cpOrderId);
		bundle.putString("cp_pay_desc", cpPayDesc);
		bundle.putString("cp_gamebi_name", strGamebiName);

		Intent intentpaycenter = new Intent(getCurrentActivity(),
				DKPaycenterActivity.class);
		intentpaycenter.putExtras(bundle);
		return intentpaycenter;
	}

	public void doLogin() {

		// The Cocos hook is first called with null before the login screen opens, and it is called
		// again with login data on success.
		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) getCurrentActivity()).onMarketForLogin( null);
		}

		 DkPlatform.invokeActivity(getCurrentActivity(), getLoginIntent(), new IDKSDKCallBack() {
		
		 @Override
		 public void onResponse(String jsonRet) {
		 	String uname = null;
		 	String uid = null;
		 	String usession = null;
			int iState_code = 0;
			// Keys are read in order, so if a later key is missing, the exception leaves the
			// earlier values set and the rest null.
			try {
				JSONObject jObj = new JSONObject(jsonRet);
				iState_code = jObj.getInt("state_code");
				uname = jObj.getString("user_name");
				uid = jObj.getString("user_id");
				usession = jObj.getString("user_sessionid");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			 // Case 1106 has no break and falls into default, so a cancel and any unlisted code,
			 // including 0 from a parse failure, send status 1; only 1021 and 1004 take other
			 // paths.
			 switch (iState_code) {
			 // 登录取消时
			 case 1106:
				 System.out.println("==============================DK_LOGIN_CANCELED====================================");
			 default: {
				 System.out.println("==============================DK_default====================================");
				 JSONObject loginCancel = formatCppData(1, null);
				 GameAPI.outputResponse(13, loginCancel, loginListener);
				 break;
			 }
			 case 1021:
			 // 用户登录成功，cp游戏需要通过接收到TK后，登录游戏
				 System.out.println("==============================DK_LOGIN_SUCCESS====================================");

			 		// The session id is passed as the session token and the user id as the account
			 		// id, with the current milliseconds as the login time.
			 		JSONObject outputData = formatDataLoginData(usession, uid, uname,
							System.currentTimeMillis() + "", "", "4", 1, getPlatformPrefix(), "", "", "");
					
					JSONObject loginData = getMarketActionType("login", "0", "", uid, "", "", "", "", "", "", "", "", "", "");
					
					// The market hook receives the login data before the game gets the response.
					if (getCurrentActivity() instanceof RCocos2dxActivity) {
						 ((RCocos2dxActivity) getCurrentActivity()).onMarketForLogin( loginData);
					 }
					
					
					JSONObject resultlogin = formatCppData(0, outputData);
					GameAPI.outputResponse(13, resultlogin, loginListener);
			 
			 break;
			 case 1004:
				 System.out.println("==============================DK_NEEDLOGIN====================================");
				 // Code 1004 sends no response to loginListener; instead, the same delayed 9013
				 // event as a user switch goes out after 200 ms.
				 final Timer timer = new Timer();
				 TimerTask t = new TimerTask() {

					 @Override
					 public void run() {
						 GameAPI.outputResponse(9013, null);
						 timer.cancel();
					 }
				 };
				 timer.schedule(t, 200);
			 break;
			 }
		 }
		 });
	}

	public void doPay(final StoreItem item) {

		apporderid = formatDataCustomInfo(item);
		// With tuType on, a 6.0 item gives 600 here for cp_amount, while the market data below
		// receives the unscaled total as "6.0".
		int price = (int) getTotalPrice(item);
		// The SDK's cp order id is the current time in milliseconds, and the game's own order info
		// travels as the pay description, which the doc above says comes back unchanged.
		String strOrderId = System.currentTimeMillis() + "";
		Intent intentpaycenter = getRechargeIntent(price, 1, item.getName(),
				strOrderId, apporderid);

		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			// Exceptions from the market hook are swallowed, so the pay center still opens.
			try{
				JSONObject data = getMarketActionType("pay", "0", "", "", "", "", "", "", "", item.getTotalPrice() + "", item.getID(), "", item.getGoldNum(), apporderid);
			 	 ((RCocos2dxActivity) getCurrentActivity()).onMarketForPayment(data);
			} catch(Exception e){
				
			}
		
		 }
		
		DkPlatform.invokeActivity(getCurrentActivity(), intentpaycenter, new IDKSDKCallBack() {
		
		 @Override
		 public void onResponse(String jsonRet) {
		 try {
			 JSONObject jObj = new JSONObject(jsonRet);
				// getString throws when message is absent, so such a response goes to the catch
				// and nothing reaches purchaseListener.
				int iState_code = jObj.optInt("state_code");
				String msg = jObj.getString("message");
				 switch (iState_code) {
				 // 支付成功
				 case 0:
					 GameAPI.outputResponse(11, formatCppData(0, apporderid), purchaseListener);

					 // The market hook only runs for a Cocos activity.
					 if (!(getCurrentActivity() instanceof RCocos2dxActivity)) {
						 break;
					 }
					 
					 try {
						 JSONObject data = new JSONObject();
						 data.putOpt("orderid", apporderid);
						 
						 ((RCocos2dxActivity) getCurrentActivity()).onMarketForPaymentSuccess(data);
					 } catch (Exception e) {
					 }
					 
					 break;
				 case -1:
					 // The message is followed directly by -1, so a message of "fail" gives "pay
					 // faild! Error code:fail-1".
					 GameAPI.errorHandler(6,"pay faild! Error code:"+msg +-1);
					 break;
				 // Codes other than 0 and -1 send nothing to purchaseListener.
				 default:
					 break;
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		});
	}
	
	
	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println("gameloginCallback----" + data.toString());
		try{
			// optString returns an empty string for each missing key, so the create-role data is
			// still built, with blanks.
			String pid = data.optString("pid");
			String success ="0";
			String gameid = data.optString("gameid");
			String zoneid=data.optString("zoneid");
			String userName=data.optString("username");
			String userlv=data.optString("userlv");
			
			// The create-role event always carries success "0" and is passed only to a Cocos
			// activity; any exception is dropped, and the method still returns an empty string.
			JSONObject createRole = getMarketActionType("createrole", success, gameid, pid, userName, "", zoneid, userlv, "", "", "", "", "", "");
			 
			 if (getCurrentActivity() instanceof RCocos2dxActivity) {
				 ((RCocos2dxActivity) getCurrentActivity()).onMarketForCreateRole(createRole);
			 }
		} catch (Exception e){
			
		}
		return "";
	}
	
	
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
	
		// A missing or empty updateUrl falls back to the game's own market page, found by package
		// name.
		if(updateUrl.equals("")){
			String packageName = parent.getPackageName();
			updateUrl = "market://details?id=" + packageName;
		}

		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		getCurrentActivity().startActivity(intent);
		return "";
	}
}
