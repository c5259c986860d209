/*
 * Connects the game's platform layer to Google Play in-app billing, version 3. setup binds the
 * Play billing service, and once it connects, every in-app item the user still owns is consumed
 * and the purchase lock is cleared. purchase launches a buy flow and sets lockPurchase so that
 * further purchases are ignored until onActivityResult or purchaseCallback clears it. Results are
 * wrapped by formatCppData and sent through onPurchaseComplete to the listener saved by the last
 * purchase call. The class also keeps user info for payment, opens a store page for forced
 * updates, activates Facebook app events on resume, and unbinds in destroy.
 */
package com.cyverex.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.AppEventsLogger;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleService extends PlatformService {
	//===================On-Demand==============//
	public static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Bundle keys read from billing service replies and from the purchase activity's result
	 * extras.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final int API_VERSION = 3;
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	/**
	 * Stays null until onServiceConnected runs, and again after a disconnect or destroy; every
	 * billing call dereferences it.
	 */
	private IInAppBillingService billingService;
	private ServiceConnection mServiceConn;
	//=======================================//
	/**
	 * util varibles
	 */
	private String channelID;
	private String uid;
	private String paymentURL;
	private String paymentID;
	private Double paymentAmount;
	/**
	 * While true, purchase does nothing and returns "". It is set once a buy intent is launched,
	 * and cleared by onServiceConnected, onActivityResult and purchaseCallback.
	 */
	private Boolean lockPurchase = false;
	
	@Override
	public String getChannelID() {
		// 如果要使真實的渠道代碼，在這邊實作		
		return super.getChannelID();
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		try {
			parent = _parent;
			mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					billingService = null;
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					// checkPay runs before the lock is cleared, so leftover owned items are
					// consumed before a new purchase can start.
					billingService = IInAppBillingService.Stub
							.asInterface(service);
					checkPay();
					lockPurchase = false; //解鎖
				}
			};
	
			// On-demand
			Intent serviceIntent = new Intent(
					"com.android.vending.billing.InAppBillingService.BIND");
			// Limiting the intent to the Play Store package makes it explicit, which bindService
			// requires on newer Android versions.
			serviceIntent.setPackage("com.android.vending");
			parent.bindService(serviceIntent, mServiceConn,
					Context.BIND_AUTO_CREATE);

			// The listener gets this success result as soon as bindService returns, before the
			// connection exists. An exception inside the try skips the callback entirely.
			JSONObject result = formatCppData(0, null);
			if (listener!=null){
				listener.callback(19, result);
			}
			
		}catch (Exception e) {
		}
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		// Purchase
		//在此跑Billing in-app purchase on demand
		if (!lockPurchase){
			purchaseListener = listener;
			try {	
				System.out.println(item.getPID());
				paymentAmount = item.getTotalPrice();
				paymentID = item.getPID();
				
				// The final argument is the developer payload, left empty here.
				Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION, parent.getPackageName(), item.getPID(), ITEM_TYPE_INAPP, "");
				
				// Reading through get rather than getInt means a missing or non-Integer code goes
				// to the error branch instead of defaulting to 0.
				Object responseob =buyIntentBundle.get(RESPONSE_CODE);
				
				if (responseob instanceof Integer && (Integer)responseob == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					// The request code must match the check in onActivityResult, which otherwise
					// drops the result and leaves the lock cleared.
					parent.startIntentSenderForResult(pendingIntent.getIntentSender(), APIDefine.PURCHASE_REQUEST_CODE, new Intent(), 
							Integer.valueOf(0), //0
							Integer.valueOf(0), //0
							Integer.valueOf(0)	//0
							);
					//上鎖
					lockPurchase = true;
					
				}else{ 
					// The lock is not set on this path, so the caller may try again right away.
					GameAPI.errorHandler(99,"GooglePurchasePlatformError,google result code is :"+responseob);
				}
				
				
			} catch (RemoteException e) {
				GameAPI.errorHandler(3,"GooglePurchaseNetworkError");
			}catch (Exception e) {
				GameAPI.errorHandler(99,"GooglePurchaseSystemError"+e.getMessage());
			}
		}
			
		// The outcome always arrives through the listener; the return value carries nothing.
		return "";
	}


	@Override
	public  void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Clearing the lock before the request-code check means any activity result unlocks
		// purchasing.
		lockPurchase = false;
		if(requestCode==APIDefine.PURCHASE_REQUEST_CODE){
				if(resultCode==Activity.RESULT_OK){
					if(data==null){
						GameAPI.errorHandler(3,"Google Purchase responses null!");
					}else{
						Object result = data.getExtras().get(RESPONSE_CODE);
						Object purchaseJSONData = data.getExtras().get(INAPP_PURCHASE_DATA);
						Object dataSignature = data.getExtras().get(INAPP_DATA_SIGNATURE);
						// The wrapper holds the raw purchase JSON string under "data" and the
						// signature under "signature". consumePurchase reads a top-level
						// purchaseToken, so it needs the parsed purchase data rather than this
						// wrapper.
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("data", purchaseJSONData);
							jsonObj.put("signature", dataSignature);
						} catch (JSONException e) {
							GameAPI.errorHandler(6,"Json response data failed!");
							return;
						}
						if (result instanceof Integer) {
							if ((Integer)result==BILLING_RESPONSE_RESULT_OK){
									onPurchaseComplete(BILLING_RESPONSE_RESULT_OK,jsonObj);
							}else if (((Integer)result==BILLING_RESPONSE_RESULT_USER_CANCELED)){
									onPurchaseComplete(BILLING_RESPONSE_RESULT_USER_CANCELED,jsonObj);
							}else{
								GameAPI.errorHandler(6,"");
							}
							
						}else{
							GameAPI.errorHandler(6,"result is not instanceof Integer");
						}
						
					}
				}else if(resultCode == Activity.RESULT_CANCELED){
					// A cancel from the Play screen reports the user-cancel code with null data.
					onPurchaseComplete(BILLING_RESPONSE_RESULT_USER_CANCELED,null);
				}else{
					GameAPI.errorHandler(6,"Google Purchase error!,google play response Code: " + resultCode);
				}
				
			
		}
	}

	@Override
	public String consumePurchase(JSONObject data) {
		// optString yields "" when the key is absent, and the consume call is still made with that
		// empty token; its response code is ignored.
		String token = data.optString("purchaseToken");
		
		try{
			billingService.consumePurchase(API_VERSION, parent.getPackageName(),token);
		}catch(RemoteException e){
			GameAPI.errorHandler(3,"Consume purchase failed!");
		}
		
		return "";
	}
	
	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		// With no listener the base class handles exit. Otherwise the listener gets a success
		// result.
		if (listener == null) {
			super.onExit(data, listener);
		} else {
			JSONObject obj = formatCppData(0, null);
			GameAPI.outputResponse(14, obj, listener);
		}
		return "";
	}

	@Override  
	//用在遊戲版本更新，需要強制要求更新情況
	public String forceUpdateApp(JSONObject data, ActionListener acitonResultListener) {
		String updateUrl = data.optString("updateUrl");
		if (updateUrl.equals("")){
			updateUrl = "market://details?id="+parent.getPackageName();
		}
        Uri uri = Uri.parse(updateUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(intent);
		return "";
	}
	
	
	/**
	 * 如果有async 請求請求返回之後直接會來到這邊做租後的處理
	 */
	@Override
	public String purchaseCallback(int result, JSONObject data){
		//解鎖
		lockPurchase = false;
		// Results other than OK and user-cancel only unlock and send no callback.
		switch (result) {
		case BILLING_RESPONSE_RESULT_OK:
			onPurchaseComplete(result,data);
			break;
		case BILLING_RESPONSE_RESULT_USER_CANCELED:
			onPurchaseComplete(result,data);
			break;
	
		}
		return "";
	}

	@Override
	public void updateUserInfo(JSONObject data){
		if (data != null){
			// The keys "uin" and "payserver" fill uid and paymentURL; a missing key stores "".
			uid = data.optString("uin");
			paymentURL = data.optString("payserver");
			System.out.println("=======payUrl="+paymentURL);
		}
	}

	@Override
	public String getUID(){
		return uid;
	}

	@Override
	public String getPaymentURL(){
		return paymentURL;
	}
	
	@Override
	public void destroy() {	
		// Unbinding happens only while connected; after onServiceDisconnected has nulled
		// billingService, the unbind is skipped.
		if (billingService != null) {
			parent.unbindService(mServiceConn);
		}
		mServiceConn = null;
		billingService = null;
		parent = null;
	}

	/**
	 * Always replies to purchaseListener, the listener stored by the most recent purchase call.
	 */
	private void onPurchaseComplete(int result,JSONObject data) {
		JSONObject obj = formatCppData(result, data);
		GameAPI.outputResponse(11, obj, purchaseListener);
		
	}
	private void checkPay(){
		try {
			Bundle bundle = billingService.getPurchases(
								API_VERSION, parent.getPackageName(), 
								ITEM_TYPE_INAPP, null);
			// Casting to Number accepts any numeric boxed type for the response code.
			int response = ((Number)bundle.get(RESPONSE_CODE)).intValue();
			if (response==BILLING_RESPONSE_RESULT_OK&&
					bundle.containsKey("INAPP_PURCHASE_ITEM_LIST")&&
					bundle.containsKey("INAPP_PURCHASE_DATA_LIST")&&
					bundle.containsKey("INAPP_DATA_SIGNATURE_LIST")){
				ArrayList<String> purchaseDataList = bundle.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				
				// Each owned in-app item is consumed in list order, which frees its product ID to
				// be bought again.
				for (int i=0;i<purchaseDataList.size();i++){
					try {
						// An entry that fails to parse as JSON is skipped without reporting.
						String token = new JSONObject(
								purchaseDataList.get(i)).optString("purchaseToken");
						
						//============Consume==========//
						billingService.consumePurchase(API_VERSION, parent.getPackageName(),token);
						//=============================//
					} catch (JSONException e) {
					}
				}
				
			}
		}catch(RemoteException e){
			GameAPI.errorHandler(3,"GooglePurchaseNetworkError,checkPay");
		}
	}

	@Override
	public String onGameResume() {
		// Facebook app events are activated only when the game has the Facebook function enabled.
		if (GameAPI.checkIfHasFacebookFunction()){
			AppEventsLogger.activateApp(this.parent);
		}
		return super.onGameResume();
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println(data.toString());
		data.optString("backday");

		
		return super.gameLoginCallback(data);
	}
}
