/*
 * Connects a Cocos2d-x game's native code to one channel-specific PlatformService that is chosen
 * from an XML config asset. setup stores the Activity, parses the config (rjoyconfig.xml, else
 * config.xml) into a shared Document, then builds or accepts the service and hands it to
 * PaymentManager. Nearly every other method reads that config or platformAPI, so setup must run
 * first. The game calls apiCall with an action type and a JSON string; a switch sends it to the
 * service, FBHelper/VKHelper, PaymentManager or local device and config helpers and returns a
 * string at once. Later results and errors go back through outputResponse and apiResponse, which
 * queue the native apiResponseToGame call onto the GL thread.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.android.pushservice.PushManager;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.android3kwan.Android3kWanService;
import com.cyverex.android91.Android91Service;
import com.cyverex.androidanzhi.AndroidAnzhiService;
import com.cyverex.androidappchina.AndroidAppchinaService;
import com.cyverex.androidbaidumobile.AndroidBaiduMobileService;
import com.cyverex.androiddownjoy.AndroidDownjoyService;
import com.cyverex.androidlengjing.AndroidlengjingService;
import com.cyverex.androidmi.AndroidXiaoMiService;
import com.cyverex.androidmuzhiwan.AndroidMuzhiwanService;
import com.cyverex.androidoppo.AndroidOppoService;
import com.cyverex.androidsougou.AndroidSougouService;
import com.cyverex.androidtencent.AndroidTencentService;
import com.cyverex.androidtianwan.AndroidtianwanService;
import com.cyverex.androiduc.AndroidUCService;
import com.cyverex.androiduucun.AndroidUucunService;
import com.cyverex.androidvk.VKHelper;
import com.cyverex.facebook.FBHelper;
import com.cyverex.fx.stat.StatManager;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.cyverex.googleplay.GoogleService;
import com.cyverex.kakao.KakaoService;
import com.cyverex.qihoo.QiHooService;
import com.cyverex.test.TestService;
import com.cyverex.yidong.YiDongService;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GameAPI {
	
	/**
	 * Active channel service, set by either setup overload. It stays null when no platform name
	 * matched. The lifecycle forwarders below dereference it without a check.
	 */
	public static PlatformService platformAPI;
	
	/**
	 * Gate read by onExit: while false, the exit action returns "" and does nothing. In this file
	 * only ACTION_TYPE_CAN_CLICK_RETURN assigns it, setting it to true.
	 */
	public static boolean checkIfCanClickRet = true;
	/**
	 * Meta-data key whose value is passed as the API key to PushManager.startWork in BPushStart.
	 */
	public static String BDPushKeyName = "BDPush_api_key";
	/**
	 * Meta-data key for the push switch; checkIfHasBDPushFunction treats only the exact value "On"
	 * as enabled.
	 */
	public static String BDPushPower = "BDPushPower";
	
	public static boolean tuType = false;
	
	/**
	 * Activity given to setup. It supplies the assets, content resolver and system services, and
	 * it is the Activity finished on a confirmed exit.
	 */
	private static Activity parent;
	/**
	 * Parsed config read by getConfigData. It stays unassigned if neither config asset could be
	 * opened or parsed.
	 */
	private static Document config;
	
	/**
	 * Implemented on the native side. In this file it is called only from RRunnable.run, on the GL
	 * thread.
	 */
	public static native void apiResponseToGame(int actionType, String dataJSON);
	/**
	 * Blocking call into native code that returns its answer as a string; wrapped by
	 * sendSynRequestToServer.
	 */
	public static native String apiSendRequestToGame(int requestType, String url, String requestParmStr);
	/**
	 * Native hook; the JSONObject overload below serializes its payload before calling it.
	 */
	public static native String callApiWithRetToGame(int actionType, String dataTypeWithData);
	
	/**
	 * Does not call native code directly. It wraps the pair in an RRunnable and queues it on the
	 * Cocos2dxGLSurfaceView instance, so the native callback runs on the GL thread and not on the
	 * caller's thread.
	 */
	public static void apiResponse(int actionType, String dataJSON)
	{
		RRunnable r = new RRunnable(actionType, dataJSON);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
	}
	
	/**
	 * Carries one action type and its JSON payload across to the GL thread.
	 */
	public static class RRunnable implements Runnable{
		public int _actionType;
		public String _dataJSON;
		
		public RRunnable(int actionType, String dataJSON) {
			_actionType = actionType;
			_dataJSON = dataJSON;
		}
		
		@Override
		public void run() {
			// Errors thrown by the native call, including link errors, are printed and swallowed
			// so they do not propagate out of the GL thread's queued event.
			try{
				apiResponseToGame(_actionType, _dataJSON);
			}catch(Error e)
			{
				System.out.println("~~~~~~~~~~~~~~" + e.getMessage());
			}
		}
	}
	
	/**
	 * Order matters: parent must be set before initConfig opens assets from it, and initConfig
	 * must finish before getPlatformService(null) reads the SDK name from the config. If no
	 * service matches, platformAPI stays null, an error with code 1 is queued, and PaymentManager
	 * is not linked.
	 */
	public static void setup(Activity _parent, ActionListener listener)
	{
		parent = _parent;
		initConfig();
		
		platformAPI = getPlatformService(null);		
		if (platformAPI != null) 
		{
			platformAPI.setup(_parent, listener);
			PaymentManager.instance().platform = platformAPI;
		}		
		
	}
	
	/**
	 * Same sequence as the other overload, but it uses the caller's service instead of looking one
	 * up by name. A null service leaves PaymentManager unlinked.
	 */
	public static void setup(Activity _parent, PlatformService _platformAPI, ActionListener listener)
	{
		parent = _parent;
		initConfig();
		
		platformAPI = _platformAPI;	
		if (platformAPI != null) 
		{
			platformAPI.setup(_parent, listener);
			PaymentManager.instance().platform = platformAPI;
		}		
		
	}
	
	/**
	 * Tells PaymentManager that its pay screen is closed before forwarding the resume. From here
	 * through setCurrentAcitivity, every forwarder dereferences platformAPI without a null check.
	 */
	public static void onGameResume() {
		PaymentManager.instance().onPayScreenClosed();
		platformAPI.onGameResume();
	}
	
	public static void onGamePause() {
		platformAPI.onGamePause();
	}
	
	public static void onGameStart() {
		platformAPI.onGameStart();
	}
	
	public static void onGameRestart() {
		platformAPI.onGameRestart();
	}
	
	public static void onGameStop() {
		platformAPI.onGameStop();
	}
	
	/**
	 * The destroy hook maps to the service's destroy method.
	 */
	public static void onGameDestory() {
		platformAPI.destroy();
	}

	public static void onGameNewIntent(Intent intent) {
		platformAPI.onGameNewIntent(intent);
	}

	public static void onSaveInstanceState(Bundle outState) {
		platformAPI.onSaveInstanceState(outState);
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		platformAPI.onWindowFocusChanged(hasFocus);
	}
	
	public static void setCurrentAcitivity(Activity curActivity) {
		platformAPI.setCurrentActivity(curActivity);
	}
	
	/**
	 * Main entry point from the game. data is null when dataJSON is null or empty, and also when
	 * parsing fails; in that case an error with code 5 is queued as well. Cases that read fields
	 * from data expect a JSON object. The return value is "" unless the chosen case assigns
	 * result, so notify-only actions such as logout or updateUserInfo always return "".
	 */
	public static String apiCall(int actionType, String dataJSON, Object listener) {
		String platformName = getPlatformName();
		JSONObject data = getObjectFromJSON(dataJSON);		
		
		ActionListener callback = null;
		String result = "";
		
		// A listener that is not an ActionListener is ignored, so results then flow through the
		// service's default path.
		if (listener != null && listener instanceof ActionListener ) {
			callback = (ActionListener) listener;
		}
		
		
		switch (actionType) {
		case APIDefine.ACTION_TYPE_LOGIN:
			result = login(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_ANTI_ADDICT:
			result = platformAPI.antiAddict(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_LOGIN_KUNLUN:
			result = login(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_CONSUMEPURCHASE:
			result = consumePurchase(data);
			break;
			
		case APIDefine.ACTION_TYPE_PURCHASE:
			result = purchase(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_UPDATE_USER_INFO:
			platformAPI.updateUserInfo(data);
			break;
			
		case APIDefine.ACTION_TYPE_GM:
			result = platformAPI.contactGM(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_ENTER_PLATFORM:
			result = enterPlatform(data);
			break;
			
		case APIDefine.ACTION_TYPE_LOGOUT:
			platformAPI.logout(data, callback);
			break;
		// Platforms with Facebook support normally bind through FBHelper using the payload's
		// callbackHandler id (0 if absent). Three named platforms, and every platform without
		// Facebook support, bind through the service instead.
		case APIDefine.ACTION_TYPE_FB_BIND_ACCOUNT:
			if (checkIfHasFacebookFunction()) {
				if(platformName.equals("memoriki") || platformName.equals("efunandroidmemoriki") || platformName.equals("android360ausgoogle")){
					result = platformAPI.bindAccount(data, callback);
				} else {
					FBHelper.getInstance().bindUser(data.optInt("callbackHandler"));
				}
			} else {
				result = platformAPI.bindAccount(data, callback);
			}
			break;
		case APIDefine.ACTION_TYPE_CHECKPAY:
			result = checkPay(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_TOOLBAR:
			result = onToolbar(data);
			break;
			
		case APIDefine.ACTION_TYPE_EXIT:
			result = onExit(data, callback);
			break;
			
			
		case APIDefine.ACTION_TYPE_GET_CHANNELID:
			result = platformAPI.getChannelID();
			break;
		case APIDefine.ACTION_TYPE_FX_GET_LANGUAGE:
			result = platformAPI.getLanguage();
			break;
			
			
			
		// androidkunlunz is on the Facebook list but is skipped here, so the login request does
		// nothing for it.
		case APIDefine.ACTION_TYPE_FB_LOGIN:
			if(checkIfHasFacebookFunction()) {
				if (!platformName.equals("androidkunlunz")) {
					FBHelper.getInstance().loginUser();
				}
				
			}
			break;
		case APIDefine.ACTION_TYPE_FB_LOGOUT:
			if(checkIfHasFacebookFunction()) {
				FBHelper.getInstance().logout();
			}
			break;
		// The VK and Facebook checks are independent. androidzhongshouyouru is on both lists, so
		// it triggers platformAPI.getMyInfo and then also FBHelper.getMyInfo.
		case APIDefine.ACTION_TYPE_FB_GET_MYINFO:
			if(checkIfHasVKFunction()) {
				if (platformName.equals("androidzhongshouyouru")) {
					platformAPI.getMyInfo(data);
				}else {
					VKHelper.getInstance().getFriend(data);
				}
			}
			
			if(checkIfHasFacebookFunction()) {
				FBHelper.getInstance().getMyInfo(data);
			}
			break;
		// Feed fields are read with optString/optInt, so missing keys arrive as "" or 0. For
		// androidzhongshouyouru both the VK branch and the Facebook branch run, giving two
		// postFeed calls.
		case APIDefine.ACTION_TYPE_FB_POST_FEED:
			if(checkIfHasVKFunction()) {
				if (platformName.equals("androidzhongshouyouru")) {
					platformAPI.postFeed(data, callback);
				} else {
					VKHelper.getInstance().postFeed(data.optString("name"), 
							data.optString("caption"), 
							data.optString("description"), 
							data.optString("link"), 
							data.optString("picture"),
							data.optInt("callbackHandler"));
				}
			}
			
			// memoriki and efunandroidmemoriki pass the whole JSON to the service; androidtuerqi
			// passes the unpacked fields to the service; all other Facebook platforms post through
			// FBHelper.
			if(checkIfHasFacebookFunction()) {
				if (platformName.equals("memoriki")) {
					platformAPI.postFeed(data, callback);
				}
				else if (platformName.equals("efunandroidmemoriki")) {
					platformAPI.postFeed(data, callback);
				}
				else if(platformName.equals("androidtuerqi")) {
					platformAPI.postFeed(data.optString("name"), 
											data.optString("caption"), 
											data.optString("description"), 
											data.optString("link"), 
											data.optString("picture"),
											data.optInt("callbackHandler"));
				}
				else 
					FBHelper.getInstance().postFeed(data.optString("name"), 
											data.optString("caption"), 
											data.optString("description"), 
											data.optString("link"), 
											data.optString("picture"),
											data.optInt("callbackHandler"));
			}
			break;
			
		case APIDefine.ACTION_TYPE_FB_GET_FRIEND:
			if(checkIfHasVKFunction()) {
				if (platformName.equals("androidzhongshouyouru")) {
					platformAPI.getFriend(data);
				}else {
					VKHelper.getInstance().getFriend(data);
				}
			}
			
			if(checkIfHasFacebookFunction()) {
				FBHelper.getInstance().getFriend(data);
			}
			break;
			
		// Routing is by platform group: one group passes only the JSON, a second passes
		// zoneid/gameid/pid/userlv with a null object, and a third passes empty strings plus the
		// JSON. Remaining Facebook platforms open FBHelper's invite with null. Platforms without
		// Facebook support do nothing.
		case APIDefine.ACTION_TYPE_FB_INVITE_FRIEND:
			if(checkIfHasFacebookFunction()) {
				if (platformName.equals("memoriki")) {
					platformAPI.inviteFriend(data, callback);
				} else if ( platformName.equals("efunandroiddny") || 
						platformName.equals("efunandroidmemoriki") ||
						platformName.equals("efunandroid360")|| 
						platformName.equals("efunandroidnm")||
						platformName.equals("efunandroidnmopera")
						) {
						platformAPI.inviteFriend(data.optString("zoneid"),  
								data.optString("gameid")
								,data.optString("pid")
								,data.optString("userlv"),null);
					} else if(platformName.equals("androidsevenga") || platformName.equals("androidkunlun") || 
							platformName.equals("androidkunlunz")|| platformName.equals("androidkunlun1mobile") || 
							platformName.equals("androidlongzhong") || platformName.equals("efunandroidtw") || platformName.equals("androidklfy")){
						platformAPI.inviteFriend("", "", "", "", data);
						
					} else if(platformName.equals("androidzhongshouyouru") || platformName.equals("androidzhongshouyouko")){
						platformAPI.inviteFriend("", "","","",data);
					} 
				
					else {
					FBHelper.getInstance().inviteFriend(null);
				}

			}
			break;
		// Returns the config's platform tag, which can differ from the sdk_name used to pick the
		// service.
		case APIDefine.ACTION_TYPE_GET_PLATFORM:
			result = platformName;
			break;
		case APIDefine.ACTION_TYPE_GET_LOCAL:
			result = platformAPI.getLocaleName();
			break;
		case APIDefine.ACTION_TYPE_GETDEVICEID:
			result = getDeviceID();
			
			break;
		case APIDefine.ACTION_TYPE_GET_CVERSION:
			result = platformAPI.getCVersion();
			break;
		case APIDefine.ACTION_TYPE_CLOSE_WEBVIEW:
			platformAPI.removeWebView();
			break;
			
		case APIDefine.ACTION_TYPE_OPEN_URL:
			result = platformAPI.openURLWithBrowser(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_GAME_LOGIN_CALL_BACK:
			result = gameLoginCallback(data);
			break;
			
		case APIDefine.ACTION_TYPE_SHOW_FLOAT_BALL:
			platformAPI.showFloatBall(data);
			break;
			
		// Destroys the service, finishes the Activity, then kills the process and calls
		// System.exit, so control does not return to the game.
		case APIDefine.ACTION_TYPE_FX_EXIT_GAME_CONFIRM:
			if (platformAPI != null) {
				platformAPI.destroy();
			}
			parent.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			break;
			
		case APIDefine.ACTION_TYPE_CAN_CLICK_RETURN:
			checkIfCanClickRet = true;
			break;			
			
		case APIDefine.ACTION_TYPE_GET_MOBILE_INFO:			
			result = getUserMobileInfo();
			break;
			
		case APIDefine.ACTION_TYPE_GET_TEST_MOBILE_INFO:
			result = getTestUserMobileInfo();
			
			break;
		// Reads one Activity meta-data value; "key" names the entry and "valuetype" tells
		// RayMetaUtil how to read it.
		case APIDefine.ACTION_TYPE_FX_GET_META_PARMS:
			String metaKey = data.optString("key");
			String valueType = data.optString("valuetype");
			result = RayMetaUtil.getMetaValue(parent, metaKey, valueType);
			
			break;
			
		case APIDefine.ACTION_TYPE_GET_ANDROIDID:
			result = getAndroidID();
			break;
			
		case APIDefine.ACTION_TYPE_FX_SET_LANGUAGE:			
			platformAPI.setLanguage(data,callback);
			break;
			
		case APIDefine.ACTION_TYPE_GET_LOADPATH:
			result = getLoadPath(data);
			break;
			
		case APIDefine.ACTION_TYPE_RAY_ENCRYPTREQUEST:
			result = isEncryptRequest();
			break;
			
		case APIDefine.ACTION_TYPE_USER_LEVEL_UP:
			result = getRayUserLvUp(data);
			break;
			
		case APIDefine.ACTION_TYPE_RAY_NOVICEGUIDESTART:
			result = getRayNoviceGuideStart();
			break;
			
		case APIDefine.ACTION_TYPE_RAY_NOVICEGUIDEEND:
			result = getRayNoviceGuideEnd();
			break;
			
		case APIDefine.ACTION_TYPE_OPEN_WEB_INAPP:
			result = platformAPI.openUrlInApp(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_RAY_STAT_COMMON:
			result = StatManager.sendRayStatCommon(data);
			break;
			
		case APIDefine.ACTION_TYPE_LOGIN_SERVER_RETURN:
			// 获取数据
			platformAPI.onServerLoginReturn(data);
			break;
			
		case APIDefine.ACTION_TYPE_LOGINWITHMULTICHANNEL:
			platformAPI.loginWithMultiChannel(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_SHOWLOGINCALLBACK:
			platformAPI.showLoginCallback(data);
			break;
			
		case APIDefine.ACTION_TYPE_QUICKLOGINCALLBACK:
			platformAPI.quickLoginCallback(data);
			break;
			
		case APIDefine.ACTION_TYPE_FACEBOOKLOGINCALLBACK:
			platformAPI.facebookLoginCallback(data);
			break;
		case APIDefine.ACTION_TYPE_QUICKLOGIN:
			platformAPI.quickLogin(data, callback);
			break;
		case APIDefine.ACTION_TYPE_BINDUSER:
			platformAPI.bindAccount(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_SHOWOFFERWALL:
			platformAPI.showOfferWall(data, callback);
			break;
			
		// Starts or stops push regardless of what checkIfHasBDPushFunction reports.
		case APIDefine.ACTION_TYPE_BDPUSH_BIND:
			System.out.println("apicall : ACTION_TYPE_BDPUSH_BIND");
			BPushStart();
			break;
			
		case APIDefine.ACTION_TYPE_BDPUSH_UNBIND:
			BPushStop();
			System.out.println("apicall : ACTION_TYPE_BDPUSH_UNBIND");
			break;
			
		case APIDefine.ACTION_TYPE_SETTINGWINDOW_OPEN:
			platformAPI.onSettingWindowOpen();
			break;
		case APIDefine.ACTION_TYPE_SETTINGWINDOW_CLOSE:
			platformAPI.onSettingWindowClose();
			break;
			
		case APIDefine.ACTION_TYPE_SHOWLINE:
			platformAPI.showLine(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_SHOWCUSTOMPANEL:
			platformAPI.showCustomPanel(data, callback);
			break;
			
		case APIDefine.ACTION_TYPE_FX_FORCE_UPDATE_APP:
			//检查是否要更新
			platformAPI.forceUpdateApp(data, callback);
			break;
			
		// The three Kakao actions return "" unless the active service is a KakaoService.
		case APIDefine.ACTION_TYPE_KAKAO_GET_FRIEND: {
			if (platformAPI instanceof KakaoService) {
				KakaoService kService = (KakaoService) platformAPI;
				result = kService.getFriends(data,callback);
			}
			break;
		}
		case APIDefine.ACTION_TYPE_KAKAO_SEND_MESSAGE: {
			if (platformAPI instanceof KakaoService) {
				KakaoService kService = (KakaoService) platformAPI;
				result = kService.sendMessage(data,callback);
			}
			break;
		}
		case APIDefine.ACTION_TYPE_KAKAO_SEND_LINK_MESSAGE: {
			if (platformAPI instanceof KakaoService) {
				KakaoService kService = (KakaoService) platformAPI;
				result = kService.sendLinkMessage(data,callback);
			}
			break;
		}
			
		// Unknown action types are only logged, and the call returns "".
		default:
			System.out.println("error,no this action type :" + actionType);
			break;
		}
		
		return result;
	}
	
	
	
	
	/**
	 * Must run after setup because it reads the config and the stored parent. The activity must be
	 * an RCocos2dxActivity, since it is cast for the helper inits. memoriki skips FBHelper init,
	 * matching its service-side routing in apiCall.
	 */
	public static void initCustomFunctions(Bundle savedInstanceState, Activity activity)
	{
		String platformName = getPlatformName();
		if (checkIfHasFacebookFunction()) {//先判断有没有这个Facebook将使用权,再使用初始化函数
			if (!platformName.equals("memoriki")) {
				FBHelper.getInstance().init(savedInstanceState, (RCocos2dxActivity)activity);
				
			}
		}
		if (checkIfHasVKFunction()) {
			VKHelper.getInstance().init(savedInstanceState, (RCocos2dxActivity)activity);
		}
		// The result is discarded; push starts only when the game sends ACTION_TYPE_BDPUSH_BIND.
		checkIfHasBDPushFunction();
		
	}
	/**
	 * 检测是否打开了BDPush推送机制
	 * @return
	 */
	public static boolean checkIfHasBDPushFunction()
	{
		// Exact, case-sensitive match: "On" enables, while "on" or a missing value disables.
		String BDPush_Power = RayMetaUtil.getMetaValue(parent, BDPushPower, "string");
		if (BDPush_Power != null && BDPush_Power.equals("On")) {//判断是什么需要调用BDPUSH
			return true;
		} else {
			return false;			
		}
	}
	
	public static void BPushStart() 
	{
		// The API key comes from Activity meta-data under BDPushKeyName and is passed to
		// PushManager.startWork with parent as the context.
		String BDPushApiKeyString = RayMetaUtil.getMetaValue(parent, BDPushKeyName, "string");
		PushManager.startWork(parent , 0, BDPushApiKeyString);		
	}
	
	public static void BPushStop()
	{
		PushManager.stopWork(parent );	
	}
	
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (platformAPI != null) {
			platformAPI.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	
	/**
	 * 处理response
	 * @param actionType
	 * @param data
	 */
	public static void outputResponse(int actionType, JSONObject data, ActionListener listener){
		// With a listener, the JSON goes straight to that Java callback on the current thread and
		// the game is not notified. Otherwise it is queued to native code, and null data is sent
		// as "".
		if (listener != null) {
			listener.callback(actionType, data);			
		}else {
			if (data != null) {
				apiResponse(actionType, data.toString());
				return;
			}
			apiResponse(actionType, "");
		}
		
	}
	
	/**
	 * String variant that always reaches native code; null is sent as "".
	 */
	public static void outputResponse(int actionType, String data){
		if (data != null) {
			apiResponse(actionType, data);
		}else {
			apiResponse(actionType, "");
		}
	}
	
	/**
	 * Synchronous round trip through native code; a null parameter string is sent as "".
	 */
	public static String sendSynRequestToServer(int requestType, String url, String requestParmStr) {
		return apiSendRequestToGame(requestType, url, requestParmStr == null ? "" : requestParmStr);
	}
	
	/**
	 * Overload of the native method: it serializes the JSON first and sends "" for null.
	 */
	public static String callApiWithRetToGame(int actionType, JSONObject data) {
		String dataStr = data == null ? "" : data.toString();
		return callApiWithRetToGame(actionType, dataStr);
	}
	
	
	/**
	 * 错误处理
	 * @param code
	 * @param message
	 */
	public static void errorHandler(int code, String message){
		// Marks the pay screen closed, then queues {code, message} as ACTION_TYPE_ERROR to native
		// code. putOpt leaves out a null message. Codes used in this file are 1 (unknown
		// platform), 2 (config asset) and 5 (JSON).
		PaymentManager.instance().onPayScreenClosed();
		JSONObject data = new JSONObject();		
		try {
			data.putOpt("code", code);
			data.putOpt("message", message);
		} catch (JSONException e) {
		}
		outputResponse(APIDefine.ACTION_TYPE_ERROR, data, null);
	}
	
	/**
	 * 格式化json数据，便于cocos2dx处理
	 * @param code
	 * @param data
	 */
	public static JSONObject formatCppData(int code, Object data) {
		JSONObject ret = new JSONObject();
		
		try {
			ret.putOpt("code", code);
			// data is omitted when it is null or an empty string, so formatCppData(0, "") gives
			// {"code":0} while formatCppData(0, "ok") gives {"code":0,"data":"ok"}. Other objects
			// are stored as given.
			if (data != null) {
				if (!(data instanceof String)) {
					ret.putOpt("data", data);
				}else if (!((String)data).isEmpty()) {
					ret.putOpt("data", data);
				}
			}
		} catch (JSONException e) {
			
			// On a JSON failure it queues an error with code 5 and still returns whatever had been
			// put so far.
			errorHandler(5, "Format json data error!");
		}
		
		return ret;
	}
	
	/**
	 * 获取配置文件内容
	 * @param key
	 * @return
	 */
	public static String getConfigData(String key){
		// Only the first element with this tag name counts. A missing or empty tag yields "", and
		// every caller treats "" as "not configured".
		NodeList list = config.getElementsByTagName(key);
		if( list.getLength() <= 0 || list.item(0).getFirstChild() == null ){
			return "";
		}
		
		// Takes the text of the first child node as the value.
		String item = list.item(0).getFirstChild().getNodeValue();
		// Strips one leading quote, then a trailing quote only if it is the first quote left. For
		// example, "x" becomes x, while a"b" keeps both quotes because its first quote is not
		// last.
		if ( (item.indexOf("\"") == 0)){
			item = item.substring(1, item.length());
		}
		if ( item.indexOf("\"") == item.length()-1 ){
			item = item.substring(0, item.length()-1);
		}
		
		// Every config value read is printed to stdout.
		System.out.println(item);
		return item;
	}
	
	/**
	 * 获取当前的平台资源
	 * @return
	 */
	public static PlatformService getPlatformService(){
		return platformAPI;
	}
	
	
	/* Private */	
	private static String purchase(JSONObject data, ActionListener callback) {		
		// PaymentManager owns the purchase flow, using the service linked in setup; the StoreItem
		// is built from the request JSON.
		StoreItem storeItem = new StoreItem(data);		
		return PaymentManager.instance().purchase(storeItem, callback);
	}
	
	
	private static String login(JSONObject data, ActionListener callback) {
		return platformAPI.login(data, callback);
	}
	
	private static String gameLoginCallback(JSONObject data){
		return platformAPI.gameLoginCallback(data);
	}
	
	private static String consumePurchase(JSONObject data) {
		return platformAPI.consumePurchase(data);
	}
	
	/**
	 * If PaymentManager.onExit() returns true, a callback (when present) receives code 201, and
	 * the service's own exit handling is skipped. Without a callback nothing is reported.
	 * Otherwise the service decides the exit.
	 */
	private static String onExit(JSONObject data, ActionListener callback){
		if (checkIfCanClickRet == false) {
			return "";
		}
		if (PaymentManager.instance().onExit()) {
			if (callback != null) {
				JSONObject retData = new JSONObject();
				try {
					retData.put("code", 201);
				} catch (JSONException e) {

				}
				callback.callback(APIDefine.ACTION_TYPE_EXIT, retData);
			}
			return "";
		}
		
		return platformAPI.onExit(data,callback);
	}
	
	private static String onToolbar(JSONObject data) {
		return platformAPI.onOperateToolbar(data);
	}
	
	private static String checkPay(JSONObject data, ActionListener callback){
		return platformAPI.checkPay(data, callback);
	}
	
	private static String enterPlatform(JSONObject data){
		return platformAPI.enterPlatform(data);
	}
	
	/**
	 * Returns null for null, empty or unparsable input, reporting code 5 only in the unparsable
	 * case.
	 */
	private static JSONObject getObjectFromJSON(String json) {
		JSONObject ret = null;
		
		if (json != null && !json.equals("")) {
			try {
				ret = new JSONObject(json);
			} catch (JSONException e) {
				errorHandler(5, "");
			}	
		}		
		
		return ret;
	}
	
	/**
	 * Prefers rjoyconfig.xml and falls back to config.xml. If both are missing, code 2 is reported
	 * and config keeps its previous value.
	 */
	private static void initConfig(){
		AssetManager am = parent.getAssets();
		InputStream inputStream;
		
		try {
			inputStream = am.open("rjoyconfig.xml");
		} catch (IOException e1) {
			try {
				inputStream = am.open("config.xml");
			} catch (IOException e) {
				errorHandler(2, "config.xml not found!");
				return;
			}
		}
				
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			config = builder.parse(inputStream);
		} catch (IOException e) {
			errorHandler(2, "config.xml not found!");
		} catch (SAXException e) {
			errorHandler(2, "config.xml is not a correct xml!");
		} catch (ParserConfigurationException e) {
			errorHandler(2, "config.xml error!");
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}
	
	
	/**
	 * A non-empty sdk argument overrides the config lookup. Matching is exact and case-sensitive,
	 * and two names, ndcom and android91, map to the same service class. An unmatched name reports
	 * code 1 and returns null.
	 */
	private static PlatformService getPlatformService(String sdk){
		String platformName = "";
		
		if (sdk != null && !sdk.isEmpty()) {
			platformName = sdk;
		} else {
			platformName = getSDKName();			
		}
		
		PlatformService paltformAPI = null;
		
		if (platformName.equals("googleplay")) {
			paltformAPI = new GoogleService();
		} else if (platformName.equals("ndcom")) {
			paltformAPI = new Android91Service();
		} else if (platformName.equals("qihoo")){
			paltformAPI = new QiHooService();
		} else if (platformName.equals("yidong")){
			paltformAPI = new YiDongService();
		} else if (platformName.equals("kakao")){
			paltformAPI = new KakaoService();
		}else if (platformName.equals("androiduc")){
			paltformAPI = new AndroidUCService();
		}else if (platformName.equals("testServer")){
			paltformAPI = new TestService();
		}else if(platformName.equals("androidxiaomi")){
			paltformAPI = new AndroidXiaoMiService();
		}else if(platformName.equals("android91")){
			paltformAPI = new Android91Service();
		}else if(platformName.equals("android3kwan")){
			paltformAPI = new Android3kWanService();
		}else if(platformName.equals("androidlenovo")){
			paltformAPI = new AndroidTencentService();	
		}else if(platformName.equals("androidanzhi")){
			paltformAPI = new AndroidAnzhiService();
		}else  if(platformName.equals("androidappchina")){
			paltformAPI = new AndroidAppchinaService();
		}else  if(platformName.equals("androidmuzhiwan")){
			paltformAPI = new AndroidMuzhiwanService();
		}else  if(platformName.equals("androiddownjoy")){
			paltformAPI = new AndroidDownjoyService();
		}else  if(platformName.equals("androidoppo")){
			paltformAPI = new AndroidOppoService();
		}else  if(platformName.equals("androiduucun")){
			paltformAPI = new AndroidUucunService();
		}else  if(platformName.equals("androidsougou")){
			paltformAPI = new AndroidSougouService();
		}else  if(platformName.equals("androidbaidumobile")){
			paltformAPI = new AndroidBaiduMobileService();
		}else  if(platformName.equals("androidlengjing")){
			paltformAPI = new AndroidlengjingService();
		}else  if(platformName.equals("androidtianwan")){
			paltformAPI = new AndroidtianwanService();
		}else {
			errorHandler(1, "Platform not defined!");
		}		
		
		return paltformAPI;
	}	
	
	/* Private */
	private static String getUserMobileInfo() {
		// Fields are joined with ";!;"; brand "BrandA", model "M1" and release "9" give
		// "BrandA;!;M1;!;9". Any failure leaves "Unknown".
		String info = "Unknown";
		try {			
			String phoneBrand = Build.BRAND;
			String phoneMobile = Build.MODEL;
			String phoneOsVersion = Build.VERSION.RELEASE;
			String osVersionName = phoneOsVersion;
			
			info = phoneBrand + ";!;" + phoneMobile + ";!;" + osVersionName;
		} catch (Exception e) {
			
		} catch (Error e) {
			
		}
		
		
		return info;
	}
	
	private static String getAndroidID() {
		String ret = "Not get AndroidID";
		
		try {
			// If the lookup throws, the placeholder text is returned instead of an ID.
			ret = Settings.Secure.getString(parent.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			
		} catch (Error e) {
			
		}
		
		return ret;		
	}
	
	private static String getLoadPath(JSONObject data) {
		try {
			// iftest 0 selects rayloadpath and 1 selects rayloadpathtest. Other values, or a
			// missing key (getInt throws and the exception is caught), return "".
			int iftest = data.getInt("iftest");
			if (iftest == 0) {
				return getConfigData("rayloadpath");
			} else if (iftest == 1) {
				return getConfigData("rayloadpathtest");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return "";
	}
	
	private static String isEncryptRequest() {
		// A missing or empty rayencrypt tag is reported as "0".
		String isEncrypt = getConfigData("rayencrypt");
		if (isEncrypt == null || isEncrypt.equals("")) {
			System.out.println("=============isEncrypt=" + isEncrypt + " ==============");
			isEncrypt = "0";
		}
		return isEncrypt;
	}
	
	private static String getRayUserLvUp(JSONObject data) {
		return platformAPI.getRayUserLvUp(data);
	}
	
	private static String getRayNoviceGuideStart() {
		return platformAPI.getRayNoviceGuideStart();
	}
	
	private static String getRayNoviceGuideEnd() {
		return platformAPI.getRayNoviceGuideEnd();
	}
	 
	private static String getTestUserMobileInfo() {
        // The release is cut to major.minor, the parts are joined with "__", and all spaces are
        // removed. For example, brand "My Brand", model "Z 2" and release "8.1.0" give
        // "MyBrand__Z2__8.1"; a release such as "10" stays "10".
        String info = "Unknown";
        try {			
                String phoneBrand = Build.BRAND;
                String phoneMobile = Build.MODEL;
                String phoneOsVersion = Build.VERSION.RELEASE;
                String osVersionName = phoneOsVersion;
                String[] tmp = phoneOsVersion.split("\\.");
                if (tmp != null && tmp.length>1) {
                        osVersionName = tmp[0]+"."+tmp[1];
                }
                	
                info = phoneBrand + "__" + phoneMobile + "__" + osVersionName;
                info = info.replace(" ", "");
        } catch (Exception e) {
                
        } catch (Error e) {
                
        }
        
        
        return info;
	}
	
	public static boolean checkIfHasFacebookFunction(){
		// Exact match of the platform tag against a fixed list. Service selection instead prefers
		// sdk_name, so with sdk_name "googleplay" and platform "memoriki" a GoogleService is built
		// while apiCall routes Facebook actions by the memoriki rules.
		String platformName = getPlatformName();
		if (platformName.equals("googleplay") || 
				platformName.equals("memoriki") || 
				platformName.equals("efunandroidtw") ||
				platformName.equals("efunandroiddny") ||
				platformName.equals("androidsevenga") || 
				platformName.equals("androidzhongshouyouru") || 
				platformName.equals("androidkunlun") || 
				platformName.equals("androidlongzhong") || 
				platformName.equals("efunandroidmemoriki") ||
				platformName.equals("efunandroid360") ||
				platformName.equals("efunandroidnm") ||
				platformName.equals("efunandroidnmopera") ||
				platformName.equals("androidzhongshouyouko") || 
				platformName.equals("android360ausgoogle") || 
				platformName.equals("android360ausgoogle") ||
				platformName.equals("androidkunlun1mobile") ||
				platformName.equals("androidArab")||
				platformName.equals("androidjapan") ||
				platformName.equals("androidfeiliutw") ||
				platformName.equals("androidfltwmycard") ||
				platformName.equals("androidom2") ||
				platformName.equals("androidkunlunz") ||
				platformName.equals("androidklfy") ||				
				platformName.equals("androidtuerqi")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean checkIfHasVKFunction(){
		String platformName = getPlatformName();
		// Only the platform tag androidzhongshouyouru enables the VK branches in apiCall.
		if (platformName.equals("androidzhongshouyouru")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String getSDKName() {
		// sdk_name wins, and the platform tag is used only when sdk_name is missing or empty.
		String ret = getConfigData("sdk_name");
		if (ret == null || ret.equals("")) {
			ret = getConfigData("platform");			
		}
		return ret;
	}
	
	public static String getPlatformName() {
		return getConfigData("platform");
	}
	
	public static String getDeviceID() {
		// Reads the telephony device ID from the system service and returns it unchanged, so it
		// can be null when the device reports none.
		TelephonyManager telephonyManager = (TelephonyManager) parent.getSystemService(Context.TELEPHONY_SERVICE);
		
		return telephonyManager.getDeviceId();
	}
}
