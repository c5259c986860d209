/*
 * Connects the game's platform layer to the MiCommplatform SDK. setup checks the network and warns
 * when Wi-Fi is off, then reads the app id and key from manifest metadata, initializes the SDK and
 * reports this through initListener. login and purchase store the caller's listener and hand off
 * to xiaoMiLogin and xiaoMiPay, whose SDK callbacks answer later through GameAPI.outputResponse or
 * GameAPI.errorHandler. The login callback keeps uid, session and nickname in fields across calls,
 * and each purchase keeps its custom info in cpUserInfo so the payment callback can report it.
 * setup must run first, because miSDKinit, which sets APP_ID and APP_KEY and calls Init, runs only
 * from there.
 */
package com.cyverex.androidmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class AndroidXiaoMiService extends PlatformService{

	
	/**
	 * Filled by miSDKinit from manifest metadata; being static, all instances share the last
	 * values read.
	 */
	public static String APP_ID;
	public static String APP_KEY;

	/**
	 * Written by the login callback and kept between callbacks, so a later callback without
	 * account info still sees the earlier uid and session.
	 */
	private String session;
	
	private String uid;
	private String nickname;
	
	/**
	 * Holds the custom info of the latest purchase only, so a newer purchase replaces it before an
	 * older payment callback reads it.
	 */
	private String cpUserInfo;
	
	@Override
	public double getTotalPrice(StoreItem storeItem) {
		// When GameAPI.tuType is set the total price is scaled by 100 and rounded, e.g. 6.0 becomes
		// 600.0 and 0.29 becomes 29.0; otherwise it is passed through unchanged.
		return GameAPI.tuType?Math.round(storeItem.getTotalPrice()*100):storeItem.getTotalPrice();
	}
	
	@Override
	public String getPlatformPrefix() {
		return "Mi_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		// With no network, checkNetwork has already shown its dialog and setup stops here, so the
		// SDK is not initialized and initListener gets no response.
		if(!checkNetwork()){
			return ;
		}
		// Without Wi-Fi a non-cancelable prompt opens, but setup does not wait for it: SDK init
		// below runs while the dialog is still showing, and the negative button ends the process.
		if(!APNUtil.isWifiConnected(parent)){
			AlertDialog dialog = new AlertDialog.Builder(parent)
					.setCancelable(false)
					.setMessage("推荐使用WLAN下载，检测到您当前WLAN还未打开或连接，是否继续下载？")
					.setNegativeButton("退出", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							System.exit(0);
							
						}
					}).setPositiveButton("继续", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
							
						}
					}).create();
			dialog.show();	
			
		}
		// The marketing hook is told about init after the SDK is set up, and only when the host is
		// an RCocos2dxActivity.
		miSDKinit();
        if(parent instanceof RCocos2dxActivity){
            ((RCocos2dxActivity)parent).onMarketSDKInit(null);
        }
	}

	@Override
	public String login(JSONObject cppData, ActionListener _loginListener) {
		loginListener = _loginListener;

		// Login starts on a Timer thread one second after this call, not on the UI thread; the
		// thread ends once it ran. The empty return only means the result arrives later through
		// loginListener.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
				xiaoMiLogin();
				timer.cancel();
			}
		},1000);
		
		
		return "";
	}
    @Override
    public String purchase(StoreItem storeItem,ActionListener _purchaseListener){
    	purchaseListener = _purchaseListener;
			
		xiaoMiPay(storeItem);
		
		return "";
    	
    }
    
	/**
	 * 米游的一些初始化
	 */
	private void miSDKinit(){
		//获取app_id appkey
		try { 
			ApplicationInfo appInfo = parent.getPackageManager().getApplicationInfo(parent.getPackageName(), PackageManager.GET_META_DATA); 			
            // The first two characters of each value are dropped, so a stored "ab123" gives "123";
            // a missing key makes getString return null, and substring then throws, which this
            // catch does not handle.
            APP_ID = appInfo.metaData.getString("app_id").substring(2);
            APP_KEY = appInfo.metaData.getString("app_key").substring(2);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the keys keep their earlier values (null on a first
            // run) and Init still runs with them.
            e.printStackTrace();
        }
		
		
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(APP_ID);
        appInfo.setAppKey(APP_KEY);
        appInfo.setAppType(MiAppType.online);
        appInfo.setOrientation(ScreenOrientation.vertical);
        // Before Init the SDK is configured as an online game with a vertical orientation.
        MiCommplatform.Init(parent, appInfo);
        
        // Success is reported with status 0 and no data as soon as Init returns, without waiting
        // for any SDK callback.
        JSONObject resJson = formatCppData(0, null);
        GameAPI.outputResponse(19, resJson, initListener);//通知进入主界面
		
	}
	@Override
	public void destroy() {
		// No SDK call is made on shutdown; finishing the parent activity is all that happens.
		parent.finish();//退出游戏直接finish主界面
		
	}
	@Override
	public String logout(JSONObject cppData, ActionListener _logoutListener) {
		
		// The SDK result is checked only for code -103, which runs logout again with null
		// arguments; the base logout result is returned at once, before the callback arrives.
		MiCommplatform.getInstance().miLogout(new OnLoginProcessListener() {
			
			@Override
			public void finishLoginProcess(int arg0, MiAccountInfo arg1) {
				switch (arg0) {
				case -103:
					logout(null,null);
					break;
				default:
					break;
				}
				
			}
		});
		return super.logout(cppData, _logoutListener);
	}
	
    
    /**
     * 米游登陆
     */
	
	public void xiaoMiLogin() {
		
		// The marketing hook is notified before the SDK login screen opens.
		if(getCurrentActivity()   instanceof   RCocos2dxActivity){
            ((RCocos2dxActivity)getCurrentActivity()).onMarketForLogin(null);
        }
		
			
		 MiCommplatform.getInstance().miLogin(getCurrentActivity(), new OnLoginProcessListener() {
			
			@Override
			public void finishLoginProcess(int arg0, MiAccountInfo arg1) {
					
				//回调带有账号信息时先保存uid和session
				if(arg1!=null){
					uid = String.valueOf(arg1.getUid());
					session = arg1.getSessionId();
					nickname = arg1.getNikename();
				}
				
				// Account fields from earlier callbacks are kept, so a callback without account
				// info still uses the last saved uid and session. A success without them is not
				// reported; the other codes carry no account and are answered below.
				if(arg0 == 0 && (uid==null || session==null || uid.isEmpty() || session.isEmpty())){
					//什么都不做 即登陆失败
				}else{
					// Code -18006 reports that a login is already running, -102 and -12 answer
					// loginListener with status 1, 0 answers with the saved account, and any other
					// code goes to errorHandler.
					switch (arg0) {
					case -18006:
						GameAPI.errorHandler(7, "Xiaomi登录操作正在进行中! Error code:"+arg0);
						break;
					case -102:
					case -12:
						JSONObject cancelResult = formatCppData(1, null);
						GameAPI.outputResponse(13, cancelResult, loginListener);
						break;
					case 0:
						
						
						// The saved session, uid and nickname go in together with the current time
						// in milliseconds as a string and the "Mi_" prefix.
						JSONObject cppData = formatDataLoginData(session, uid, nickname, System.currentTimeMillis()+"", "", "4", 1, getPlatformPrefix(), "", "", "");
						JSONObject resjsonObject = formatCppData(0, cppData);
						GameAPI.outputResponse(13, resjsonObject, loginListener);
						
						break;
					default:
						GameAPI.errorHandler(7, "Xiaomi登录失败! Error code:"+arg0);
						break;
					}
				}
			}
		});
		 
	}
    
    /**
     * 小米支付
     * @param storeItem 购买的商品
     */
    public void xiaoMiPay(StoreItem storeItem ) {
    	
    	//生成订单信息
    	MiBuyInfoOnline miBuyInfo = new MiBuyInfoOnline();
        // A random UUID is the order id, so every call creates a separate order.
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());    
        //购买时暂存数据
        cpUserInfo= formatDataCustomInfo(storeItem);
        miBuyInfo.setCpUserInfo(cpUserInfo);
        // The double from getTotalPrice is truncated to int: with tuType a 6.0 item gives 600, and
        // without it 6.5 gives 6.
        miBuyInfo.setMiBi((int)getTotalPrice(storeItem));//充值金额 单位:小米币
        // Role details come from the store item; balance and party name are sent empty.
        Bundle mBundle = new Bundle();
        mBundle.putString("balance", "");
        mBundle.putString("vip", storeItem.getUserVIPLv());
        mBundle.putString("lv", storeItem.getUserLv());
        mBundle.putString("partyName", "");
        mBundle.putString("roleName", storeItem.getUserName());
        mBundle.putString("roleId", storeItem.getPlatformUID());
        mBundle.putString("serverName", storeItem.getZoneID());
        
        
        if(getCurrentActivity()   instanceof   RCocos2dxActivity){
        	try{
    			// Any exception while building or sending the marketing event is swallowed, so the
    			// payment still starts.
    			JSONObject playjson = getMarketActionType("pay", "0", "", "", "", "", "", "", "", storeItem.getTotalPrice()+"", storeItem.getID(), "", storeItem.getGoldNum(),cpUserInfo);
    			((RCocos2dxActivity)getCurrentActivity()).onMarketForPayment(playjson);
    		}catch (Exception e) {
    		}
        	
        }
        
        MiCommplatform.getInstance().miUniPayOnline(getCurrentActivity(), miBuyInfo,mBundle, new OnPayProcessListener() {
			
			@Override
			public void finishPayProcess(int arg0) {
				
				// Only code 0 is acted on, and only to send cpUserInfo as orderid to the marketing
				// hook; purchaseListener gets no response from here, and other codes are ignored.
				switch (arg0) {
				case 0:
					if(getCurrentActivity()   instanceof   RCocos2dxActivity){
						try{
							JSONObject playjson = new JSONObject();
							playjson.putOpt("orderid", cpUserInfo);
							((RCocos2dxActivity)getCurrentActivity()).onMarketForPaymentSuccess(playjson);
						}catch (Exception e) {
						}
						
					} 
					break;

				default:
					break;
				}
			}
		});
    }
    
    
    /**
	 * 米游悬浮入口
	 */
	public void xiaoMiEntrancePage(){
		//检测当前版本是否支持入口
		boolean canOpenEntrance = MiCommplatform.getInstance().canOpenEntrancePage();
		//启动入口
		if (canOpenEntrance) {
		    //对应宿主ACTIVITY intent-filter的ACTION
		    Intent intent = new Intent();
		    // The intent carries only an action, so it reaches the activity whose intent filter
		    // declares that action.
		    intent.setAction("com.xiaomi.sdk.window.SHOW_ACTIVITY");
		    getCurrentActivity().startActivity(intent);
		} else {
		    Toast.makeText(getCurrentActivity(), "入口不可用,请升级小米游戏安全插件到最新版本", Toast.LENGTH_SHORT).show();
		}
		 
	}
    
	/**
	 * 判断是否有网
	 * @return
	 */
	public boolean checkNetwork(){
		// When no network is available this shows a dialog with settings and exit buttons and
		// returns false at once, without waiting for the choice.
		if(!APNUtil.isNetworkAvailable(getCurrentActivity()))
		{
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getCurrentActivity());
			aBuilder.setMessage("网络未连接，请设置网络");
			aBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent intent = new Intent("android.settings.SETTINGS");
					getCurrentActivity().startActivityForResult(intent,0);
					
				}
			});
			aBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					System.exit(0);
				}
			});
			
			aBuilder.show();
			return false;
		}
		
		return true;
	}

	@Override
	public String forceUpdateApp(JSONObject cppData, ActionListener listener) {
		// The URL is handed to whichever app handles ACTION_VIEW for it; cppData must not be null.
		String apkPath = cppData.optString("updateUrl");
		
		Uri uri=Uri.parse(apkPath);
		Intent intent=new Intent(Intent.ACTION_VIEW,uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}

	@Override
	public String gameLoginCallback(JSONObject userInfo) {
		// The account goes to the marketing hook only for RCocos2dxActivity hosts, and the return
		// value is always empty.
		if(getCurrentActivity() instanceof RCocos2dxActivity){
	         ((RCocos2dxActivity)getCurrentActivity()).onMarketSetAccount(userInfo);
	 	}
		return "";
	}


}
