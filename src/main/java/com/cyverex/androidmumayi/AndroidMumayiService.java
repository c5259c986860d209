/*
 * Connects the platform layer to the payment center SDK. setup reads appkey and appname from
 * manifest metadata, initializes the payment center in non-test mode, registers the login and
 * trade listeners, and reports init through initListener. login asks the SDK for user data after a
 * delay, and SDKLoginListener then answers loginListener with the account or a failure. purchase
 * sends the item and custom info to the user center's pay screen. setup must run before login or
 * purchase, since both use the paymentCenter and userCenter it sets.
 */
package com.cyverex.androidmumayi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.mumayi.paymentcenter.business.onLoginListener;
import com.mumayi.paymentcenter.business.onTradeListener;
import com.mumayi.paymentcenter.ui.PaymentCenterInstance;
import com.mumayi.paymentcenter.ui.PaymentUsercenterContro;
import com.mumayi.paymentcenter.util.PaymentLog;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidMumayiService extends PlatformService {

	private PaymentCenterInstance paymentCenter;

	private PaymentUsercenterContro userCenter;

	private String appkey;
	private String appname;

	@Override
	public String getPlatformPrefix() {
		return "MMY_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {

		parent = _parent;
		initListener = listener;

		// A missing metadata key leaves appkey or appname null, and a failed package lookup leaves
		// both null; either way they go to initial as they are.
		try {
			ApplicationInfo appInfo = parent.getPackageManager()
					.getApplicationInfo(parent.getPackageName(),
							PackageManager.GET_META_DATA);
			appkey = appInfo.metaData.getString("appkey");
			appname = appInfo.metaData.getString("appname");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		paymentCenter = PaymentCenterInstance.getInstance(parent);
		paymentCenter.initial(parent, appkey, appname);

		paymentCenter.setTestMode(false);
		// Both listener fields are set when the object is built, so they already exist when setup
		// registers them.
		paymentCenter.setTradeListener(SDKTradeListener);
		paymentCenter.setListeners(SDKLoginListener);
		userCenter = paymentCenter.getUsercenterApi();

		// Init is reported right away with no data, without waiting for an SDK callback.
		GameAPI.outputResponse(19, null, initListener);
	}

	@Override
	public String login(JSONObject cppData, ActionListener _loginListener) {
		// findUserData runs on a Timer thread 800 ms later, while the base login result is
		// returned right away. The timer's thread ends once it ran.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				paymentCenter.findUserData();
				timer.cancel();
			}
		}, 800);

		// The returned value comes from the base login, while the account arrives later on
		// loginListener through SDKLoginListener.
		return super.login(cppData, _loginListener);

	}

	@Override
	public String logout(JSONObject cppData, ActionListener _logoutListener) {
		return super.logout(cppData, _logoutListener);
	}

	@Override
	public String purchase(StoreItem storeItem, ActionListener _purchaseListener) {
		String zoneid = storeItem.getZoneID();
		String rolename = storeItem.getUserName();
		String itemname = storeItem.getName();
		// The price string is the getTotalPrice value joined to a string, so 6.0 reads "6.0".
		String itemprice = "" + getTotalPrice(storeItem);
		String apporderId = formatDataCustomInfo(storeItem);

		userCenter.pay(getCurrentActivity(), zoneid, rolename, itemname,
				itemprice, apporderId);

		// _purchaseListener is not stored, and no result is reported from here.
		return null;
	}

	@Override
	public void destroy() {

	}

	public onLoginListener SDKLoginListener = new onLoginListener() {
		@Override
		public void onLoginOut(String arg0) {
			
		}

		@Override
		public void onLoginFinish(Bundle arg0) {
			// A null bundle is ignored and nothing is reported; only a login_state of "success"
			// returns account data, and any other state answers status 1.
			if (arg0 != null) {
				String loginState = arg0.getString("login_state");
				if (loginState != null && loginState.equals("success")) {
					
					String uname = arg0.getString("uname");
					String uid = arg0.getString("uid");
					String token = arg0.getString("token");
					String session = arg0.getString("session");

					PaymentLog.getInstance().d("成功");
					
					// The token goes in first and the session fifth, with the current milliseconds
					// as a string and the "MMY_" prefix.
					JSONObject cppData = formatDataLoginData(token, uid, uname, System.currentTimeMillis()+"", session, "4", 1, getPlatformPrefix(), "", "", "");
					JSONObject resjsonObject = formatCppData(0, cppData);
					GameAPI.outputResponse(13, resjsonObject, loginListener);
				} else {
					JSONObject resjsonObject = formatCppData(1, null);
					GameAPI.outputResponse(13, resjsonObject, loginListener);
				}
			}
		}

	};

	public onTradeListener SDKTradeListener = new onTradeListener() {
		// A trade result only prints a marker line; nothing is passed on to a purchase listener.
		@Override
		public void onTradeFinish(String tradeType, int tradeStatus, Intent data) {
	   		System.out.println("====================onTradeFinish====================");		
		}
		
	};

	@Override
	public String forceUpdateApp(JSONObject cppData, ActionListener listener) {
		
		String apkPath = cppData.optString("updateUrl");
		
		Uri uri=Uri.parse(apkPath);
		Intent intent=new Intent(Intent.ACTION_VIEW,uri);
		getCurrentActivity().startActivity(intent);
		
		return "";
	}

}
