/*
 * Connects the game's GameAPI calls to the passport SDK (SdkOpenApi) for sign-in and to
 * UUCUNAction and AppConnect for init and payment, answering through ActionListener responses
 * built with formatCppData. setup stores the host activity and init listener, then runs initUUSDK
 * only when a network is present, leaving onGameResume to retry it later. initUUSDK reads appKey,
 * channelId and appSecret from meta-data. Those keys and the userInfo captured by a successful
 * login are the shared state that purchase and uuThirdpay depend on. Login and logout move onto
 * the UI thread before touching the passport SDK.
 */
package com.cyverex.androiduucun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.hftpfservice.action.UUCUNAction;
import com.google.thirdpay.AppConnect;
import com.google.thirdpay.FeeCallBack;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.uucun.android.passport.openApi.SdkCallback;
import com.uucun.android.passport.openApi.SdkOpenApi;
import com.uucun.android.passport.openApi.UserSimpleInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AndroidUucunService extends PlatformService {
	/**
	 * Set only by the login callback once the SDK reports a signed-in user. purchase treats null
	 * here as not signed in, and uuThirdpay passes its uuptid as both trailing pay arguments.
	 */
	private UserSimpleInfo userInfo;
	/**
	 * Stays null until initUUSDK runs, and onGameResume uses that to tell whether init is still
	 * pending.
	 */
	private String appKey;
	private String channelId;
	private String appSecret;
	@Override
	public String getPlatformPrefix() {
		// Passed as pidPre in the login data that loginUUSDK builds.
		return "AUU_";
	}
  
	@Override
	public void setup(Activity _parent, ActionListener listener) {
		// parent must be assigned before checkNetwork and initUUSDK run, since both reach it
		// through getCurrentActivity, and RayMetaUtil reads meta-data from it.
		this.parent = _parent;
		initListener = listener;
		// When offline, the SDK is not initialized and initListener gets no response (action 19)
		// until the game resumes with a network, as after the dialog's settings screen.
		if (this.checkNetwork())
		{
			this.initUUSDK();
		}
	}

	@Override
	public String onGameResume(){
		// Init skipped by an offline setup runs here once there is a network. AppConnect is
		// re-initialized on each resume with the keys read in initUUSDK, once they are read.
		if (appKey == null && APNUtil.isNetworkAvailable(getCurrentActivity())) {
			this.initUUSDK();
		}
		if (appKey != null) {
			AppConnect.getInstance(getCurrentActivity()).initSdk(appKey, channelId);
		}
		return super.onGameResume();
	}

	@Override
	public String login(JSONObject data, ActionListener listener)
	{
		loginListener = listener;
		// The passport screen is opened from the UI thread. The super call returns an empty string
		// at once, so the login result arrives later as action 13 on loginListener.
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginUUSDK();
			}
		});
		return super.login(data, listener);
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener)
	{
		purchaseListener = listener;
		// Paying needs the signed-in user; before a login the purchase answers failure (code 1).
		if (userInfo == null) {
			GameAPI.outputResponse(11, formatCppData(1, null), purchaseListener);
			return "";
		}
		this.uuThirdpay(item);
		return "";
	}
	
	@Override
	public String logout(JSONObject data, ActionListener listener) {
		if(SdkOpenApi.isLogined()) {
			getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again inside the runnable because the login state can change before
					// the UI thread runs it. The logout callback's result is ignored.
					if(SdkOpenApi.isLogined()) {
						SdkOpenApi.logoutPassport(getCurrentActivity(), new SdkCallback() {
							@Override
							public void onResult(boolean ret) {
							}
						});
					}
				}
			});
		}
		return super.logout(data, listener);
	}
	
	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		
		return super.onExit(data, listener);
	}

	@Override
	public void destroy() {
		// Releases AppConnect and the passport SDK. The stored keys, userInfo and listeners are
		// left as they are.
		AppConnect.getInstance(getCurrentActivity()).finalize();
		SdkOpenApi.unInstall();
	}

	public void initUUSDK()
	{
		// Starts the passport SDK before the keys are read. While appKey is still null after this,
		// onGameResume will call this method again when a network is available.
		SdkOpenApi.sdkStart();
		appKey = RayMetaUtil.getMetaValue(parent, "appKey", "string");
		channelId = RayMetaUtil.getMetaValue(parent, "channelId", "string");
		appSecret = RayMetaUtil.getMetaValue(parent, "appSecret", "string");

		System.out.println("---------------appKey=" + appKey + "----------------");
		System.out.println("---------------channelId=" + channelId + "----------------");


		UUCUNAction.initAction(getCurrentActivity(),appKey,channelId);
		JSONObject initResult = this.formatCppData(0, null);
		// Reports init success as action 19 (code 0, no data) to the listener saved in setup.
		GameAPI.outputResponse(19, initResult, initListener);
	}

	public void loginUUSDK()
	{
		// The callback ignores its boolean and asks SdkOpenApi.isLogined instead. A signed-in user
		// yields code 0 with the login data, and anything else yields code 1. Both answers go out
		// as action 13.
		SdkOpenApi.openPassportSdk(getCurrentActivity(), new SdkCallback() {
				@Override
				public void onResult(boolean ret) {
					if(SdkOpenApi.isLogined()){
						if(SdkOpenApi.isLogined()) {
							userInfo = SdkOpenApi.getUserInfo();
						}
						String token = userInfo.ssotoken;
						String nick = userInfo.nickName;
						long time = userInfo.loginTime;
						String uid = userInfo.uuptid;
						// Packs the SSO token, uuptid as pid, nickname and loginTime as decimal
						// text. userType "4" and ifsendtoserver 1 are fixed, and sign and the ext
						// fields are empty.
						JSONObject outputData = formatDataLoginData(
								token,
								uid,
								nick,
								String.valueOf(time),
								"",
								"4",
								1,
								getPlatformPrefix(),
								"",
								"",
								""
						);
						JSONObject resultlogin = formatCppData(0, outputData);
						GameAPI.outputResponse(13, resultlogin, loginListener);
					}else{
						JSONObject resultlogin = formatCppData(1, null);
						GameAPI.outputResponse(13, resultlogin, loginListener);
					}
				}
		});
	}
	
	public void uuThirdpay(StoreItem item){
		// The order time goes to the pay call as 14 digits, running from the four-digit year down
		// to seconds.
		SimpleDateFormat fmat = new SimpleDateFormat("yyyyMMddHHmmss");
		// The game-side order id from formatDataCustomInfo is sent under appOrderId in the extra
		// argument map.
		String appOrderId = formatDataCustomInfo(item);
		HashMap<String , String> argsMaps  = new HashMap<String , String>();
		argsMaps.put("appOrderId", appOrderId);
		
		String merchantUrl=item.getPayUrl(); //商户充值地址
		// The first argument, the current epoch milliseconds as text, differs on each call. The
		// merchant URL comes from the store item, and both trailing arguments read
		// userInfo.uuptid, so a prior login is required, which purchase checks.
		AppConnect.getInstance(getCurrentActivity()).pay(System.currentTimeMillis()+"", appKey, appSecret, merchantUrl, null, 8, "金币", item.getName(), 1, item.getID(), fmat.format(new Date()), argsMaps, new FeeCallBack() {
			@Override
			public void onSuccess() {

			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onResult(int arg0, String arg1) {
				
				
			}
			
			@Override
			public void onOrderSuccess() {

			}
			
			@Override
			public void onOrderError(int arg0, String arg1) {
				
				
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				
				
			}
		},userInfo.uuptid,userInfo.uuptid);
	}
	
	
	public boolean checkNetwork()
	{
		// Returns at once. The dialog's buttons act later: the positive one opens system Settings
		// with request code 0, and the negative one ends the process with System.exit(0).
		if(!APNUtil.isNetworkAvailable(getCurrentActivity()))
		{
        	AlertDialog.Builder aBuilder=new AlertDialog.Builder(getCurrentActivity());
        	aBuilder.setMessage("网络未连接，请设置网络");
        	aBuilder.setPositiveButton("设置", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent=new Intent(Settings.ACTION_SETTINGS);
					getCurrentActivity().startActivityForResult(intent, 0);
				}
			});
        	aBuilder.setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					
					System.exit(0);
				}
			});
        	aBuilder.show();
			return false;
    	}
		else
		{
			return true;
		}
	}
    
    @Override
    public String forceUpdateApp(JSONObject data, ActionListener listener) {
    	// optString gives an empty string when updateUrl is absent. The URI is handed to whichever
    	// app handles ACTION_VIEW.
    	String updateUrl = data.optString("updateUrl");
    	
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		this.getCurrentActivity().startActivity(intent);
   	
    	return "";
    }
	
	
    
	

}
