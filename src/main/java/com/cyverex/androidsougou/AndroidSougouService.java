/*
 * Adapts the game's platform calls to the Sogou game-center SDK. setup reads app_key, gamename and
 * gid from meta-data, prepares and initialises the SDK, and notifies a Cocos2d-x host activity. It
 * then registers the refresh-user listener and reports init success at once. Login and logout
 * start SDK actions on Timer threads; successful logins reach loginListener only through the
 * refresh listener, while the login callback itself reports just cancellation. purchase sends a
 * pay request and stores the app order id in a field that the success callback later reads back.
 */
package com.cyverex.androidsougou;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.RefreshUserListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidSougouService extends PlatformService {

	private SogouGamePlatform mSogouGamePlatform;
	private String app_key;
	private String gamename;
	private int gid;
	private String apporderid;
	public AndroidSougouService() {
		mSogouGamePlatform = SogouGamePlatform.getInstance();
	}
	@Override
	public String getPlatformPrefix() {
		return "SG_";
	}
	/**
	 * When tuType is set the total is scaled by 100 and rounded to a whole number, e.g. 6.5
	 * becomes 650; otherwise the raw total is returned.
	 */
	@Override
	public double getTotalPrice(StoreItem inStoreItem) {
		if(GameAPI.tuType){
			return Math.round(100 *inStoreItem.getTotalPrice());
		}else{
			return inStoreItem.getTotalPrice();
		}
	}
	@Override
	public void setup(Activity inActivity, ActionListener inListener) {
		parent = inActivity;
		this.initListener = inListener;

		app_key = RayMetaUtil.getMetaValue(parent, "app_key", "string");
		gamename = RayMetaUtil.getMetaValue(parent, "gamename", "string");
		// parseInt throws if the gid meta value is not numeric, which stops setup before the SDK
		// is prepared.
		gid = Integer.parseInt(RayMetaUtil.getMetaValue(parent, "gid", "int"));
		
		SogouGameConfig config = new SogouGameConfig();
		config.devMode = false;
		config.gid = gid;
		//游戏包名-->本游戏的包名
		config.gameName = gamename;
		config.appKey = app_key;
		config.pushEnable = false;
		
		// prepare receives the config before init, so every config field has to be filled in above
		// this call.
		mSogouGamePlatform.prepare(parent, config);
		
		
		// Both init callbacks are empty; init is reported as success at the end of setup whatever
		// the SDK later says.
		mSogouGamePlatform.init(parent, new InitCallbackListener() {
			
			@Override
			public void initSuccess() {
			}
			
			@Override
			public void initFail(int code, String msg) {
			}
		});
		// Cocos2d-x host activities get a market-init notice; other activities are skipped.
		if(parent instanceof RCocos2dxActivity){
			((RCocos2dxActivity)parent).onMarketSDKInit(null);
		}
		
		// Fires when the SDK refreshes the signed-in user. It builds login data from the session
		// key, the user id and the gid re-read from meta-data as the zone. The result goes to the
		// listener stored by the latest login call.
		mSogouGamePlatform.addRefreshUserListener(new RefreshUserListener() {
			
			@Override
			public void refresh(UserInfo userInfo) {
                
				String userToken = userInfo.getSessionKey();
				String UID = userInfo.getUserId().toString();
				String  zone = String.valueOf(Integer.parseInt(RayMetaUtil.getMetaValue(parent, "gid", "int")));
				JSONObject outputData = formatDataLoginData(userToken, UID, zone, "", "", "4", 1, getPlatformPrefix(), "", "", "");
				JSONObject result = formatCppData(0, outputData);
				GameAPI.outputResponse(13, result, loginListener);
			}
		});
        
		JSONObject initResult = formatCppData(0, null);
		GameAPI.outputResponse(19, initResult, initListener);
	}
	@Override
	public String login(JSONObject inParam, ActionListener inListener) {
		loginListener = inListener;
		if(getCurrentActivity() instanceof RCocos2dxActivity){
			((RCocos2dxActivity)getCurrentActivity()).onMarketForLogin(null);
		}
		
		
		// Login runs on a Timer thread after 800 ms, not on the UI thread. A new Timer is created
		// on every call; its thread ends once the login has been started.
		final Timer timer =new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				SogouGamePlatform.getInstance().login(getCurrentActivity(), new LoginCallbackListener() {
					
					@Override
					public void loginSuccess(int code, UserInfo userInfo) {
					}
					
					@Override
					public void loginFail(int code, String msg) {
						// Only failure code 1 is reported, as status 1 with no data; other
						// failures send nothing.
						if(code==1){
							JSONObject loginCancel = formatCppData(1, null);
							GameAPI.outputResponse(13, loginCancel, loginListener);
						}
					}
				});
				timer.cancel();
			}
		}, 800);
		
		// Returns at once; the login result comes later through loginListener.
		return super.login(inParam, inListener);
	}
	@Override
	public String logout(JSONObject inParam, ActionListener inListener) {
		// 先登出，延时后再切换账号
		mSogouGamePlatform.loginout(getCurrentActivity());
		// switchUser runs 500 ms after loginout, on a Timer thread that ends once it ran.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mSogouGamePlatform.switchUser(getCurrentActivity(), new SwitchUserListener() {

					@Override
					public void switchSuccess(int code, UserInfo userInfo) {
					}

					@Override
					public void switchFail(int code, String msg) {
					}
				});
				timer.cancel();
			}
		}, 500);
		// super.logout is not called here, and null is returned; the switch callbacks report
		// nothing.
		return null;
	}
	@Override
	public String purchase(StoreItem inStoreItem, ActionListener inListener) {
		Map<String, Object> data = new HashMap<String, Object>();
		// Kept in a field because paySuccess reads it later; a second purchase before the first
		// completes overwrites it, so the success notice then carries the newer id.
		apporderid = formatDataCustomInfo(inStoreItem);
		// The currency entry is set to the item name.
		data.put("currency",inStoreItem.getName());
		// amount is the whole-number price from getTotalPrice, e.g. 650 for a 6.5 total when
		// tuType is set.
		data.put("amount",(int) getTotalPrice(inStoreItem));
		data.put("product_name",inStoreItem.getName());
		data.put("app_data",apporderid);
		boolean isAmountEditable=false;

		// The market payment notice is built from the unscaled total. Any exception while building
		// or sending it is swallowed, so the SDK payment below still proceeds.
		if(getCurrentActivity() instanceof RCocos2dxActivity){
			try {
				JSONObject jsonData  = getMarketActionType("pay", "0" , "", "", "", "", "", "", "", inStoreItem.getTotalPrice()+"", inStoreItem.getID(), "", inStoreItem.getGoldNum(), apporderid);

				((RCocos2dxActivity)getCurrentActivity()).onMarketForPayment(jsonData);
			} catch (Exception e) {
				
			}
		}
		
		System.out.println("====sid="+mSogouGamePlatform.getSid());
		mSogouGamePlatform.pay(getCurrentActivity(), data, new PayCallbackListener() {
			
			
			@Override
			public void paySuccess(String orderId, String appData) {

				// On success the host is told the app order id stored in the field, not the SDK's
				// orderId argument.
				if(getCurrentActivity() instanceof RCocos2dxActivity){
					try {
						JSONObject data = new JSONObject();
						data.putOpt("orderid",apporderid);
						((RCocos2dxActivity)getCurrentActivity()).onMarketForPaymentSuccess(data);
					} catch (Exception e) {
					}
				}
			}

			// Failures send nothing, and inListener is not called anywhere in this method.
			@Override
			public void payFail(int code, String orderId, String appData) {
			}
		}, isAmountEditable);
		return null;
	}
	@Override
	public void destroy() {
		// Passing null to addRefreshUserListener is the only teardown performed here.
		mSogouGamePlatform.addRefreshUserListener(null);
	}
	
	@Override
	public String forceUpdateApp(JSONObject param, ActionListener listener) {

		
		// android 手机 
		String updateurl = param.optString("updateUrl");
		
		// Opens updateUrl, which is empty when absent, with an ACTION_VIEW intent on the current
		// activity.
		Uri uriUrl = Uri.parse(updateurl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
		this.getCurrentActivity().startActivity(intent);
		
		return "";
	}
	
	@Override
	public String gameLoginCallback(JSONObject data){
        
		// Forwards the game's login data to a Cocos2d-x host as its account; other activities
		// ignore it.
		if(getCurrentActivity() instanceof RCocos2dxActivity){
			((RCocos2dxActivity)getCurrentActivity()).onMarketSetAccount(data);
		}
		return "";
	}
}
