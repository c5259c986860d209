/*
 * Base class that each platform adapter extends. setup, purchase and destroy are abstract, while
 * most other game calls default to doing nothing and returning an empty string, so a subclass
 * overrides only what its SDK supports. It holds the host activity (parent), an optional current
 * activity that takes precedence in getCurrentActivity, and listeners that subclasses keep for
 * their later asynchronous replies. Shared helpers turn values into the JSON the game reads:
 * formatCppData wraps a code and payload, formatDataLoginData and getMarketActionType build field
 * maps, and formatDataCustomInfo builds an underscore-joined order id. Locale helpers map the
 * device locale to language tags.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatformService {

	/**
	 * Set by a subclass in setup. It is the fallback when no current activity has been set.
	 */
	protected Activity parent;
	/**
	 * Preferred over parent by getCurrentActivity whenever it is non-null.
	 */
	protected Activity currentAct;
	/**
	 * Subclasses store these listeners when a call starts and pass them to GameAPI.outputResponse
	 * when their SDK answers.
	 */
	public ActionListener initListener;
	public ActionListener loginListener;
	public ActionListener purchaseListener;
	public ActionListener checkPayListener;
	public ActionListener exitListener;

	/**
	 * Empty by default. The value a subclass returns here is what it can pass as pidPre to
	 * formatDataLoginData.
	 */
	public String getPlatformPrefix() {
		return "";
	}

	/**
	 * Setup the platfrom service
	 * 
	 * @param callback
	 *            The callback function wait for the init finished.
	 */
	abstract public void setup(Activity parent, ActionListener callback);

	/**
	 * do purchase action
	 * 
	 * @param item
	 * @param callback
	 */
	abstract public String  purchase(StoreItem item, ActionListener callback);

	abstract public void destroy();

	/**
	 * handle activity result
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * update user information on server (user lv up, nick name change or others)
	 * 
	 * @param data
	 */
	public void updateUserInfo(JSONObject data) {

	}

	/**
	 * call quick login
	 * 
	 * @param data
	 * @param callback
	 */
	public String quickLogin(JSONObject data, ActionListener callback) {
		return "";
	}

	/**
	 * Login with specified type
	 * 
	 * @param data
	 * @param callback
	 */
	public String login(JSONObject data, ActionListener callback) {
		return "";
	}

	/**
	 * login with multiple channels
	 * 
	 * @param data
	 * @param listener
	 */
	public String loginWithMultiChannel(JSONObject data, ActionListener listener) {
		return "";
	}

	/**
	 * called when game server return login result
	 * 
	 * @param data
	 */
	public String onServerLoginReturn(JSONObject data) {
		return "";
	}
	
	
	/**
	 * consume purchase
	 * 
	 * @param data
	 */
	public String consumePurchase(JSONObject data) {
		return "";
	}

	/**
	 * on operate toolbar button click
	 * 
	 * @param data
	 */
	public String onOperateToolbar(JSONObject data) {
		return "";
	}

	public String checkPay(String order) {
		return "";
	}
	
	/**
	 * enter platform center
	 * 
	 * @param data
	 */
	public String enterPlatform(JSONObject data) {
		return "";
	}

	/**
	 * logout action
	 * 
	 * @param data
	 * @param listener
	 */
	public String logout(JSONObject data, ActionListener listener) {
		return "";
	}

	/**
	 * anti addit function
	 * 
	 * @param data
	 * @param listener
	 */
	public String antiAddict(JSONObject data, ActionListener listener) {
		return "";
	}
	
	/**
	 * force update the app
	 * 
	 * @param data
	 * @param listener
	 */
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		return "";
	}

	/**
	 * contact game service provider
	 * 
	 * @param data
	 * @param listener
	 */
	public String contactGM(JSONObject data, ActionListener listener) {
		return "";
	}

	/**
	 * purchaseCallback
	 * 
	 * @param result
	 * @param data
	 */
	public String purchaseCallback(int result, JSONObject data) {
		return "";
	}

	/**
	 * 用户中心UID
	 */
	public String getUID() {
		return "";
	}

	/**
	 * 获取SDK支付链接地址
	 * 
	 * @return
	 */
	public String getPaymentURL() {
		return "";
	}

	/**
	 * check payment
	 * 
	 * @param data
	 * @param listener
	 */
	public String checkPay(JSONObject data, ActionListener listener) {
		return "";
	}

	/**
	 * bind account
	 * 
	 * @param data
	 * @param listener
	 */
	public String bindAccount(JSONObject data, ActionListener listener) {
		return "";
	}

	/**
	 * invite friends
	 * 
	 * @param data
	 * @param listener
	 */
	public String inviteFriend(JSONObject data, ActionListener listener) {
		return "";
	}


	/**
	 * 当游戏变为前台时，需要调用
	 */
	public String onGameResume(){

		return "";
	}

	/**
	 * 当游戏变为后台时，需要调用
	 */
	public String onGamePause(){

		return "";
	}

	/**
	 * 当游戏即将开始时，需要调用
	 */
	public String onGameStart(){

		return "";
	}

	/**
	 * 当游戏即将关闭时，需要调用
	 */
	public String onGameStop() {

		return "";
	}

	/**
	 * 当游戏重新启动时，需要调用
	 */
	public String onGameRestart(){

		return "";
	}

	/**
	 * 当游戏需要保存数据时，需要调用
	 */
	public void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * 当游戏需要监听NewIntent时，需要调用
	 */
	public String onGameNewIntent(Intent intent) {
		return "";
	}
	
	public static String stat_func(){
		return "";
	}

	/**
	 * 设置语言
	 * 
	 * @param data
	 * @param listener
	 */
	public void setLanguage(JSONObject data,ActionListener listener) {

		
	}
	
	/**
	 * 发布Feeds
	 * 
	 * @param data
	 * @param listener
	 */
	public String postFeed(JSONObject data,ActionListener listener) {

		return "";
	}
	
	public String showCustomPanel(JSONObject data,ActionListener listener) {
		return "";
	}

	public String showLine(JSONObject data, ActionListener listener) {
		return "";
	}
	/**
	 * onWindowFocusChanged
	 * 
	 * @param hasFocus
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	public void attachBaseContext(Activity activity) {

	}

	/**
	 * set the current Activity
	 */
	public void setCurrentActivity(Activity act) {
		this.currentAct = act;
	}

	public Activity getCurrentActivity() {
		// Lets subclasses post UI work to whichever activity is in front. Returns null only if
		// neither activity has been set.
		return this.currentAct != null ? this.currentAct : this.parent;
	}

	public String showOfferWall(JSONObject data, ActionListener listener) {
		return "";
	}

	/**
	 * Copies the parameters under short keys such as uid, pid, zoneid and price. putOpt skips null
	 * values, so a null argument leaves its key out. Any exception is swallowed, and whatever was
	 * built so far is returned.
	 */
	public JSONObject getMarketActionType(String actiontype,String success,String userid, String channelNo,String username,String channelRoleName,
			String areaNo,String roleLevel,String vipLevel,String amount,String invoiceId,String rechargeId,
			String rechargeNum,String activityId) {
		JSONObject jsondata = null;
		try {
			jsondata = new JSONObject();
			jsondata.putOpt("type",actiontype);
			jsondata.putOpt("success", success);
			jsondata.putOpt("uid",userid);
			jsondata.putOpt("pid",channelNo);
			jsondata.putOpt("uname",username);
			jsondata.putOpt("pname",channelRoleName);
			jsondata.putOpt("zoneid", areaNo);
			jsondata.putOpt("ulv", roleLevel);
			jsondata.putOpt("viplv", vipLevel);
			jsondata.putOpt("price",amount);
			jsondata.putOpt("productid", invoiceId);
			jsondata.putOpt("productname",rechargeId);
			jsondata.putOpt("goldnum",rechargeNum);
			jsondata.putOpt("extra",activityId);
		}catch (Exception e) {
			
		}
		return jsondata;
	}

	public void postFeed(String name, String caption, String description, String link, String picture,
                         int callbackHandler) {
		// 复写
	}

	/**
	 * called the setting window is open
	 */
	public void onSettingWindowOpen() {
		
	}
	
	/**
	 * called the setting window is closed
	 */
	public void onSettingWindowClose() {
		
	}

	public void getFriend(JSONObject parms){

	}

	public void getMyInfo(JSONObject parms) {
		
	}

	public String showLoginCallback(JSONObject data) {
		//复写
		return "";
	}

	/**
	 * Does nothing unless GameAPI reports the Facebook function. Only link is passed to FBHelper.
	 * The social view's callbacks 9015 and 9016 are forwarded to the game under the same action
	 * types with code 0: 9015 carries no data and 9016 carries the view's data. Other action types
	 * are dropped, and any exception is swallowed.
	 */
	public void inviteFriend(String name,String message, String pid,String sortNum,JSONObject link) {
		try {
			if(GameAPI.checkIfHasFacebookFunction()) {
			FBHelper.getInstance().showSocialView(link,new ActionListener() {
        			@Override
        			public void callback(int actionType, JSONObject data) {
        				if (actionType == 9015) {
        					JSONObject resultJsonObj = PlatformService.this.formatCppData(0,null);
        					GameAPI.outputResponse(9015, resultJsonObj, null);
        				} 
        				else if (actionType == 9016) {
        					JSONObject resultJsonObj = PlatformService.this.formatCppData(0, data);
        					GameAPI.outputResponse(9016, resultJsonObj, null);
        				}
        			}
        		});
			}
		}catch(Exception e){
			
		}
	}

	public void removeWebView() {
		try {
			if(GameAPI.checkIfHasFacebookFunction()) {
				// Guarded by the same Facebook check as inviteFriend, and any exception is
				// swallowed the same way.
				FBHelper.getInstance().removeWebView();
			}
		}catch (Exception e) {
			
		}
	}

	public String showFloatBall(JSONObject data) {
		return "";
	}

	public  String quickLoginCallback(JSONObject data)
	{
		return "";
	}

	public  String facebookLoginCallback(JSONObject data)
	{
		return "";
	}

	public String getCVersion(){
		// Falls back to "1" when the config value is missing or empty, logging the value it found.
		String cversion = GameAPI.getConfigData("raycversion");
		if (cversion == null || cversion.equals(""))
		{
			System.out.println("=============cversion is "
					+ cversion + " ==============");
			cversion = "1";
		}
		return cversion;
	}

	public String gameLoginCallback(JSONObject data){
		return "";
	}

	public String onExit(JSONObject data, ActionListener listener ) {
		// Sends ACTION_TYPE_FX_EXIT_TO_GAME with no data and no listener. Returns null, where most
		// defaults return an empty string.
		GameAPI.outputResponse(APIDefine.ACTION_TYPE_FX_EXIT_TO_GAME, null, null);
		return null;
		
	}


	public String getRayUserLvUp(JSONObject data) {
		
		
		
		return "";
	}
	
	public String getRayNoviceGuideStart() {
		return "";
	}
	
	public String getRayNoviceGuideEnd() {
		return "";
	}

	public String callApiWithRetToGame(int actionType, JSONObject data) {
		return GameAPI.callApiWithRetToGame(actionType, data);
	}

	/**
	 * Null arguments are left out of the object, since putOpt ignores null values. Returns null if
	 * putOpt throws.
	 */
	public JSONObject formatDataLoginData(String token, String pid, String nickname, String loginTime, String sign, String userType, int ifsendtoserver, String pidPre, String ext1, String ext2, String ext3){
		JSONObject outputData = new JSONObject();

		try {
			outputData.putOpt("token", token);
			outputData.putOpt("pid", pid);
			outputData.putOpt("nickname", nickname);
			outputData.putOpt("loginTime", loginTime);
			outputData.putOpt("sign", sign);
			outputData.putOpt("userType", userType);
			outputData.putOpt("ifsendtoserver", ifsendtoserver);
			outputData.putOpt("pidPre", pidPre);
			outputData.putOpt("ext1", ext1);
			outputData.putOpt("ext2", ext2);
			outputData.putOpt("ext3", ext3);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return outputData;
	}
	
	public String getChannelID() {
		return "";	
	}
	
	public double getTotalPrice(StoreItem item){
		return item.getTotalPrice();
	}
	
	/**
	 * Builds an order id from eleven fields joined by underscores: game id, zone, os tag, level,
	 * VIP level, server timestamp, platform uid, item index, tuType flag, total price and channel
	 * id.
	 */
	public String formatDataCustomInfo(StoreItem item) {
		String itemIndex = "";
		if (item.itemIndex().isEmpty()) {
			itemIndex = "";
		} else {
			itemIndex = item.itemIndex();
		}
		// itemIndex holds the literal "" when the item has no index, so == matches here. In that
		// case the last underscore-separated piece of the id is used, e.g. "pack_gold_3" gives
		// "3", and an id with no underscore is used whole.
		if (itemIndex == "") {
			String[] itemStrings = item.getID().split("_");
			itemIndex = itemStrings[itemStrings.length - 1];
		}
		String os = "and";
		// Only getThirdPay equal to "1" tags the order "3th". Any other value, null included,
		// gives "and".
		if ("1".equals(item.getThirdPay())) {
			os = "3th";
		}
		StringBuilder appOrderId = new StringBuilder();
		
		
		
		// Example: game 10, zone 2, level 30, VIP 1, timestamp 500, uid u9, index 3, tuType false,
		// total price 6.0 and the default empty channel give "10_2_and_30_1_500_u9_3_0_6.0_".
		appOrderId.append(item.getGameID())
		  .append("_").append(item.getZoneID())
		  .append("_").append(os)
		  .append("_").append(item.getUserLv())
		  .append("_").append(item.getUserVIPLv())
		  .append("_").append(item.getServerTimestamp())
		  .append("_").append(item.getPlatformUID())
		  .append("_").append(itemIndex)
		  .append("_").append(GameAPI.tuType ? "1" : "0")
		  .append("_").append(item.getTotalPrice())
		  .append("_").append(getChannelID());

		return appOrderId.toString();
	}

	/**
	 * 用浏览器打开URL
	 *
	 *@param data
	 *contains the URL
	 */
	public String openURLWithBrowser(JSONObject data,ActionListener listener){
		// An absent url gives an empty string, and then nothing is opened. The browser is launched
		// from parent, not from the current activity.
		String url = data.optString("url");
		if(!url.isEmpty()){
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.parent.startActivity(it);
		}
		return null;
	}

	/**
	 * 在应用内打开URL
	 */
	public String openUrlInApp(JSONObject data, ActionListener listener){

		// URL and close flag are this call's own, so a second call before the runnable runs
		// opens its own URL.
		final String openWebviewUrl = data.optString("url");
		// Any showclose value other than 1 hides the close button, including an absent value, for
		// which optInt gives 0.
		final boolean openWebviewIfShowClose = data.optInt("showclose")==1 ? true:false;

		PlatformService.this.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Built inside the runnable because Android views must be created on the UI
				// thread. Wide viewport together with overview mode fits the page to the screen
				// width.
				RWebView webview = new RWebView(PlatformService.this.getCurrentActivity(), null);
				webview.getSettings().setUseWideViewPort(true);
				webview.getSettings().setLoadWithOverviewMode(true);
				webview.setCloseBtnVisible(openWebviewIfShowClose);
				webview.loadUrl(openWebviewUrl);
			}
		});
		
		return "";
	}

	public String getPackageName()
	{
		String packgageName = "";
		try {
			// Looks up the running app's own package. On NameNotFoundException the result stays an
			// empty string.
			PackageInfo info = getCurrentActivity().getPackageManager().getPackageInfo(getCurrentActivity().getPackageName(), 0);
			packgageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packgageName;

	}

	public JSONObject formatCppData(int code, Object data)
	{
		JSONObject result = new JSONObject();
		try {
			result.putOpt("code", code);
			// data is stored unless it is null or an empty String, so formatCppData(0, "") and
			// formatCppData(0, null) both give {"code":0}.
			if (data != null && (!(data instanceof String) || !((String)data).isEmpty())) {
				result.putOpt("data", data);
			}
		} catch (JSONException e) {
			// The error is reported to GameAPI, and the partly built object is still returned.
			GameAPI.errorHandler(5, "Format json data error!");
		}
		return result;
	}

	public String getLocaleName() {
		// Example: US English gives "en_US". A locale with no country leaves a trailing
		// underscore, as in "en_".
		return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
	}

	public String getLanguage(){

		// Locale.toString gives forms like "zh_CN". Taiwan and Hong Kong map to "zh-Hant" and
		// other Chinese regions to "zh-Hans". Indonesian matches only as exactly "in_ID". A bare
		// language such as "zh" has no underscore and falls through to "en".
		String localeStr = Locale.getDefault().toString();
		if(localeStr.startsWith("zh_")){
			// zh-Hant
			if(localeStr.equals("zh_TW") || localeStr.equals("zh_HK")){
				return "zh-Hant";
			}
			else{
				return "zh-Hans";
			}
		}
		else if(localeStr.equals("in_ID")){
			return "id";
		}
		else if(localeStr.startsWith("th_")){
			return "th";
		}
		else if(localeStr.startsWith("en_")){
			return "en";
		}
		else if(localeStr.startsWith("de_")){
			return "de";
		}
		else if(localeStr.startsWith("ru_")){
			return "ru";
		}
                else if(localeStr.startsWith("ko_")){
                        return "ko";
                }
                else if(localeStr.startsWith("es_")){
                        return "es";
                }
                else if(localeStr.startsWith("tr_")){
                        return "tr";
                }
                else if(localeStr.startsWith("pt_")){
                        return "pt";
                }
		else{
			// un-support : en
			return "en";
		}


	}

}
