package com.cyverex.adapter.cocos2dx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.cyverex.gameapi.util.RActivityDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The game's activity: it forwards its lifecycle to rActivityDelegate once one is set, keeps the
 * handler that the helpers post to, and receives the channel's market events.
 */
public class RCocos2dxActivity extends Cocos2dxActivity {
	public RActivityDelegate rActivityDelegate;
	public Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		if (rActivityDelegate != null) {
			rActivityDelegate.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (rActivityDelegate != null) {
			rActivityDelegate.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (rActivityDelegate != null) {
			rActivityDelegate.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (rActivityDelegate != null) {
			rActivityDelegate.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rActivityDelegate != null) {
			rActivityDelegate.onDestroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (rActivityDelegate != null) {
			rActivityDelegate.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (rActivityDelegate != null) {
			rActivityDelegate.onSaveInstanceState(outState);
		}
	}

	public void onMarketSDKInit(JSONObject data) {
		onMarketEvent("sdkinit", data);
	}

	public void onMarketForLogin(JSONObject data) {
		onMarketEvent("login", data);
	}

	public void onMarketForPayment(JSONObject data) {
		onMarketEvent("payment", data);
	}

	public void onMarketForPaymentSuccess(JSONObject data) {
		onMarketEvent("paymentsuccess", data);
	}

	public void onMarketSetAccount(JSONObject data) {
		onMarketEvent("setaccount", data);
	}

	public void onMarketForCreateRole(JSONObject data) {
		onMarketEvent("createrole", data);
	}

	private void onMarketEvent(String event, JSONObject data) {
		Log.i("RCocos2dxActivity", "market " + event + " " + data);
	}
}
