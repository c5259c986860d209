/*
 * Bridges the game's platform calls to the Muzhiwan SDK singleton. setup initialises the SDK and
 * reports readiness. login turns the SDK token into the shared login JSON, and purchase builds an
 * Order from a store item. logout, destroy and forceUpdateApp forward to the SDK or the system.
 * setup must run first, because it stores the activity and init listener that the other paths use.
 */
package com.cyverex.androidmuzhiwan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.muzhiwan.sdk.login.MzwApiCallback;
import com.muzhiwan.sdk.login.MzwApiFactory;
import com.muzhiwan.sdk.pay.domain.Order;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class AndroidMuzhiwanService extends PlatformService {

	ApplicationInfo appInfo;
	private Order order = null;

	@Override
	public String getPlatformPrefix() {

		return "MZW_";
	}

	/**
	 * With GameAPI.tuType set the price is scaled by 100, so an item totalling 6.0 becomes 600;
	 * otherwise the total is passed through unchanged.
	 */
	@Override
	public double getTotalPrice(StoreItem inStoreItem) {
         
		if(GameAPI.tuType == true)
			return 100 * inStoreItem.getTotalPrice();
		else 
			return inStoreItem.getTotalPrice();
	}

	@Override
	public void setup(Activity inActivity, ActionListener inListener) {
		parent = inActivity;
		
		this.initListener = inListener;

		MzwApiFactory.getInstance().init(parent, 0, 0, new MzwApiCallback() {

			public void onResult(int inCode, Object inData) {
				// Only code 0 triggers response 19; any other init result sends nothing to
				// initListener.
				if (inCode == 0) {
					GameAPI.outputResponse(19, null, initListener);
				}
			}
		});

		
	}

	@Override
	public String login(JSONObject inParam, ActionListener inListener) {
		loginListener = inListener;
		MzwApiFactory.getInstance().doLogin(getCurrentActivity(),
				new MzwApiCallback() {

					public void onResult(int inCode, Object inData) {

						// Code 1 carries the SDK token in inData, which becomes the first field of
						// the login data; every other code is reported as a failed login with
						// status 1 and no data.
						if (inCode == 1) {
							String mzwToken = inData.toString();
							JSONObject outputData = formatDataLoginData(
									mzwToken, "", "", "", "", "4",
									1, getPlatformPrefix(), "", "", "");
							JSONObject result = formatCppData(0, outputData);
							GameAPI.outputResponse(13, result, loginListener);
						} else {
							JSONObject result = formatCppData(1, null);
							GameAPI.outputResponse(13, result, loginListener);
						}
					}
				});
		// The result arrives asynchronously through loginListener, so nothing is returned here.
		return null;
	}

	@Override
	public String logout(JSONObject inParam, ActionListener inListener) {
		MzwApiFactory.getInstance().doLogout(getCurrentActivity());
		return super.logout(inParam, inListener);
	}

	@Override
	public String purchase(StoreItem inStoreItem, ActionListener inListener) {
		// A fresh Order is built on each call and kept in the field, replacing any earlier one.
		order = new Order();
		order.setRate(8);
		order.setAccountname(inStoreItem.getUserName());
		order.setProductname(inStoreItem.getName());
		order.setProductid(inStoreItem.getID());
		order.setProductdesc(inStoreItem.getName());
		order.setOrderid(inStoreItem.getServerTimestamp());
		// The int cast drops any fraction, so an unscaled total of 12.5 is sent as 12.
		order.setMoney((int)getTotalPrice(inStoreItem));

		String apporderid = formatDataCustomInfo(inStoreItem);
		
		order.setExtern(apporderid);
		
		MzwApiFactory.getInstance().doPay(getCurrentActivity(), order,
				new MzwApiCallback() {

					// The pay result is not forwarded, so inListener hears nothing from this
					// purchase.
					public void onResult(int inCode, Object inData) {
					}
				});
		return null;
	}

	@Override
	public void destroy() {
		MzwApiFactory.getInstance().destroy(getCurrentActivity());
	}
	
	@Override
	public String forceUpdateApp(JSONObject param, ActionListener listener) {

		
		// android 手机 
		String updateurl = param.optString("updateUrl");
		
		// optString yields an empty string when updateUrl is absent; the URL is handed to whatever
		// app handles ACTION_VIEW for it.
		Uri uriUrl = Uri.parse(updateurl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
		this.getCurrentActivity().startActivity(intent);
		
		return "";
	}

}
