/*
 * Connects the game's platform layer to the Matrix SDK. Login, payment, exit, account switch and
 * anti-addiction each build an Intent for ContainerActivity with a function_code and start it
 * through Matrix. Each turns the JSON handed back into a response object, which goes to
 * GameAPI.outputResponse with the caller's listener. setup must run first, since it sets parent
 * and the orientation the intents carry; updateUserInfo supplies the token, user id, notify URL
 * and rate that purchase needs. A successful login starts daily play-time tracking in seconds,
 * minus paused spans; destroy saves the total, and a timer re-runs the anti-addiction query when
 * the three-hour allowance runs out.
 */
package com.cyverex.qihoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.LocalDataHelper;
import com.cyverex.gameapi.util.StoreItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiHooService extends PlatformService {
	
	/**
	 * Order id from createPurchaseOrder; it is set while getPayIntent builds the pay intent, sent
	 * as app_order_id, and returned by purchase.
	 */
	private String currentOrder;
	
	/**
	 * Replaced on every antiAddict call; registerRealName's later 106 result also goes here, so a
	 * newer query redirects that result.
	 */
	private ActionListener antiAddictListener;
	
	/**
	 * Set in setup from the screenOrientation config, true only for exactly "landscape"; every
	 * intent builder but the anti-addiction one passes it as screen_orientation.
	 */
	private Boolean isLandScape;
	
	/**
	 * Session fields filled by updateUserInfo; purchase goes ahead only when uin and accessToken
	 * are both non-empty.
	 */
	private String accessToken;
	private String uin;
	private String notifyUrl;
	private String userName;
	
	/**
	 * Exchange rate from updateUserInfo, sent as a string in the pay intent's rate extra.
	 */
	private double payRate;
	
	/**
	 * error_code for a user cancel: login and account switch report it as result code 1, and
	 * purchase treats it like a failure.
	 */
	private static final int QIHOO_LOGIN_CANCEL = -1;
	
    /**
     * Result of formatDataCustomInfo for the current purchase, sent to the activity with the pay
     * request and again as orderid on success; distinct from currentOrder.
     */
    private String apporderid;

	/**
	 * Key and field names of the JSON that destroy and the anti-addiction listener save and
	 * initPlayTime reads back.
	 */
	private final String LOCAL_DATA_KEY = "qihoo_local_data";
	private final String LOCAL_DATA_KEY_DATE = "date";
	private final String LOCAL_DATA_KEY_TIME = "time";
	
	/**
	 * Day of month the saved time belongs to; only the day number is compared, so the same number
	 * in another month counts as the same day.
	 */
	private int lastPlayDate = 0;
	/**
	 * Seconds already played today before this session, loaded by initPlayTime.
	 */
	private int todayPlayTime = 0;
	/**
	 * Epoch seconds when initPlayTime ran; stays 0 until a login succeeds.
	 */
	private long startGameTime = 0;
	/**
	 * Total seconds paused this session, added by onGameResume and subtracted in destroy.
	 */
	private int pauseTime = 0;
	/**
	 * Epoch seconds of the latest onGamePause; 0 means no pause yet.
	 */
	private long pauseStart = 0;
	/**
	 * Fires the delayed anti-addiction check.
	 */
	private Timer antiAddictTimer;
    
	/**
	 * When GameAPI.tuType is set the price is multiplied by 100 here, so with getPayIntent's own
	 * factor of 100 a price of 6.0 reaches the SDK as 60000 instead of 600.
	 */
	@Override
	public double getTotalPrice(StoreItem storeItem) {
		if (GameAPI.tuType) {
			return storeItem.getTotalPrice()*100;
		} else {
			return storeItem.getTotalPrice();
		}
	}

	/**
	 * Stores the activity used later by destroy and exit, and reads orientation; the
	 * screenOrientation config must not be null, as equals is called on it. Matrix is initialised
	 * before code 0 is reported with 19 to the init listener and an RCocos2dxActivity is told the
	 * SDK is ready.
	 */
	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		String orientation = GameAPI.getConfigData("screenOrientation");
		if (orientation.equals("landscape")) {
			isLandScape = true;
		} else {
			isLandScape = false;
		}
		Matrix.init(parent);

		JSONObject result = formatCppData(0, null);
		
		GameAPI.outputResponse(19, result, initListener);
		if (parent instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) parent).onMarketSDKInit(null);
		}
	}

	/**
	 * Without a logged-in session it shows an alert on the UI thread and returns an empty string.
	 * Otherwise it returns currentOrder, already refreshed by getPayIntent, while the payment
	 * result arrives later in the callback.
	 */
	@Override
	public String purchase(final StoreItem storeItem, ActionListener listener) {
		if (uin != null && !uin.isEmpty() && accessToken != null && !accessToken.isEmpty()) {
			purchaseListener = listener;
			Intent intent = getPayIntent(storeItem);
			intent.putExtra("function_code", 1025);
			intent.putExtra("login_bg_transparent", false);
			if (getCurrentActivity() instanceof RCocos2dxActivity) {
                try {
                    // Computed before Matrix is invoked so the success callback can pass the same
                    // value back as orderid; an exception here is swallowed and payment still
                    // starts.
                    apporderid = formatDataCustomInfo(storeItem);
                    JSONObject pd = getMarketActionType("pay", "0", "", "", "", "", "", "", "", storeItem.getTotalPrice()+"", storeItem.getID(), "", storeItem.getGoldNum(), apporderid);

                    ((RCocos2dxActivity) getCurrentActivity()).onMarketForPayment(pd);
                    } catch (Exception e) {}
			}
			Matrix.invokeActivity(getCurrentActivity(), intent, new IDispatcherCallback() {

				@Override
				public void onFinished(String data) {
					JSONObject json;
					try {
						json = new JSONObject(data);
						int errorCode = json.getInt("error_code");
						JSONObject result;
						
						// Only error codes 1, -1 and -2 reach purchaseListener, as result codes 1,
						// 1 and 102; success goes only to an RCocos2dxActivity, and any other code
						// produces nothing.
						switch (errorCode) {
						case 0: // success
							if (getCurrentActivity() instanceof RCocos2dxActivity) {
								try {
                                    JSONObject pd = new JSONObject();
                                    pd.putOpt("orderid", apporderid);
									((RCocos2dxActivity) getCurrentActivity()).onMarketForPaymentSuccess(pd);
								} catch (Exception e) {}
							}
							break;
						case 1:	// failure
							result = formatCppData(1, null);
							GameAPI.outputResponse(11, result, purchaseListener);
							break;
						case QIHOO_LOGIN_CANCEL: // cancel
							result = formatCppData(1, null);
							GameAPI.outputResponse(11, result, purchaseListener);
							break;
						case -2:
							result = formatCppData(102, null);
							GameAPI.outputResponse(11, result, purchaseListener);
							break;
						}
					} catch (Exception e) {
						// A response that cannot be parsed, or lacks error_code, goes to
						// errorHandler and the listener is not called.
						GameAPI.errorHandler(5, "Purchase response json error! Response is " + data);
					}
				}
			});
			return currentOrder;
		} else {
			getCurrentActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					new AlertDialog.Builder(getCurrentActivity()).setMessage("\u767b\u5f55\u8fc7\u671f\uff0c\u8bf7\u60a8\u91cd\u65b0\u767b\u5f55\u6e38\u620f").setPositiveButton("\u786e\u5b9a", null).show();
				}
			});
			return "";
		}
	}

	/**
	 * Stores the listener, which enterPlatform also reports through, then opens the login screen;
	 * the result arrives asynchronously and an empty string is returned at once.
	 */
	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		Intent intent = getLoginIntent();
		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) getCurrentActivity()).onMarketForLogin(null);
		}
		Matrix.invokeActivity(getCurrentActivity(), intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String dataJSON) {
				JSONObject result;
				if (dataJSON != null && !dataJSON.isEmpty()) {
					JSONObject jsonData;
					try {
						jsonData = new JSONObject(dataJSON);
						int errorCode = jsonData.getInt("error_code");
						
						// The token under data.access_token is passed on as auth, and only then
						// does play-time tracking start.
						if (errorCode == 0) {
							String accessToken = jsonData.getJSONObject("data").getString("access_token");
							JSONObject userData = new JSONObject();
							try {
								userData.putOpt("auth", accessToken);
							} catch (JSONException e) {
							}
							result = formatCppData(0, userData);
							
							GameAPI.outputResponse(13, result, loginListener);
							initPlayTime();
						} else if (errorCode == QIHOO_LOGIN_CANCEL) {
							result = formatCppData(1, null);
							GameAPI.outputResponse(13, result, loginListener);
						} else {
							// Other codes skip the listener and go to errorHandler with 7.
							GameAPI.errorHandler(7, "360 log in failed! Error code:" + errorCode);
						}
					} catch (Exception e) {
						GameAPI.errorHandler(7, "360 log in failed! Exception:" + e.getMessage());
					}
				} else {
					// A null or empty response is reported the same way as a cancel.
					result = formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);
				}
			}
		});
		
		return "";
	}

	/**
	 * Keys are read in order, so if one is missing the JSONException stops the rest: earlier
	 * fields take new values while later ones keep their old ones.
	 */
	@Override
	public void updateUserInfo(JSONObject data) {
		try {
			accessToken = data.getString("token");
			uin = data.getString("uin");
			notifyUrl = data.getString("payserver");
			userName = data.getString("username");
			payRate = data.getDouble("exchangerate");
		} catch (JSONException e) {
			GameAPI.errorHandler(99, "Missing data!" + e.getMessage());
		}
	}

	/**
	 * The previous exit listener is notified with 9004 before the new one is stored, then the quit
	 * screen is opened after a delay.
	 */
	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		GameAPI.outputResponse(9004, null, exitListener);
		exitListener = listener;
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				Intent intent = getQuitIntent();
				
				Matrix.invokeActivity(getCurrentActivity(), intent, new IDispatcherCallback() {
					
					@Override
					public void onFinished(String data) {
						try {
							JSONObject jsonData = new JSONObject(data);
							int which = jsonData.optInt("which");
							// 0 keeps playing; 1 and 2 both end the game, and destroy runs first
							// so play time is saved and Matrix released before the listener hears
							// or the process dies.
							switch (which) {
							case 0: // game continue
								GameAPI.outputResponse(9005, null, null);
								break;
							case 1: // exit game
							case 2: // switch account
								destroy();
								if (exitListener != null) {
									JSONObject result = formatCppData(0, null);
									GameAPI.outputResponse(14, result, exitListener);
								} else {
									// With no exit listener the app closes itself: both activities
									// finish, then the process is killed.
									parent.finish();
									if (currentAct != null) {
										currentAct.finish();
									}
									android.os.Process.killProcess(android.os.Process.myPid());
								}
								break;
							}
						} catch (Exception e) {
								// If the quit response cannot be parsed the app also closes, here
								// finishing the activities before destroy.
								parent.finish();
								if (currentAct != null) {
									currentAct.finish();
								}
								destroy();
								android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				});
				// Cancelling right after the SDK call ends the timer thread; the callback still
				// runs later.
				timer.cancel();
			}
		};

		// The quit screen opens 200 ms later on a timer thread rather than inside this call; the
		// timer's thread ends once it has run.
		timer.schedule(task, 200);

		return "";
	}

	/**
	 * Queries registration status and sends a result with 25: 105 unregistered, followed by
	 * real-name registration, 103 minor, 104 adult. The timer also calls this with null data and a
	 * listener from getAntiAddictListener, which replaces the earlier listener.
	 */
	@Override
	public String antiAddict(JSONObject data, ActionListener listener) {
		Intent intent = getAntiAddictionIntent();
		antiAddictListener = listener;
		Matrix.execute(getCurrentActivity(), intent, new IDispatcherCallback() {
			
			@Override
			public void onFinished(String data) {
				JSONObject result;
				// A null or empty response reports nothing.
				if (data != null && !data.isEmpty()) {
					try {
						JSONObject jsonData = new JSONObject(data);
						int error_code = jsonData.getInt("error_code");
						if (error_code == 0) {
							/*
							 * ret: 返回防沉迷信息列表
							 */
							JSONArray ret = jsonData.getJSONObject("content").getJSONArray("ret");
							// Only the first entry in ret is read; a status other than 0, 1 or 2
							// reports nothing.
							int status = ret.getJSONObject(0).getInt("status");
							/*
							 * status: 0:未注册防沉迷，  1：已注册，用户未成年，  2：已经注册，用户成年
							 */
							if (status == 0) {
								// Sent before registration starts, so the listener hears 105
								// before the later 106.
								result = formatCppData(105, null);
								GameAPI.outputResponse(25, result, antiAddictListener);
								String qihooId = ret.getJSONObject(0).getString("qid");
								registerRealName(qihooId);
							} else if (status == 1) {
								result = formatCppData(103, null);
								GameAPI.outputResponse(25, result, antiAddictListener);
							} else if (status == 2) {
								result = formatCppData(104, null);
								GameAPI.outputResponse(25, result, antiAddictListener);
							}
						} else {
							/*
							 * 查询失败时按未成年处理
							 */
							result = formatCppData(103, null);
							GameAPI.outputResponse(25, result, antiAddictListener);
						}
					} catch (JSONException e) {
						/*
						 * 解析失败时按未成年处理
						 */
						result = formatCppData(103, null);
						GameAPI.outputResponse(25, result, antiAddictListener);
					}
				}
			}
		});
		return "";
	}

	/**
	 * Reports through loginListener as login does, so login must have run first; unlike login it
	 * does not restart play-time tracking.
	 */
	@Override
	public String enterPlatform(JSONObject data) {
		Intent intent = getSwitchAccountIntent();
		Matrix.invokeActivity(getCurrentActivity(), intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String dataJSON) {
				JSONObject result;
				if (dataJSON != null && !dataJSON.isEmpty()) {
					JSONObject jsonData;
					try {
						jsonData = new JSONObject(dataJSON);
						int errorCode = jsonData.getInt("error_code");
						if (errorCode == 0) {
							String accessToken = jsonData.getJSONObject("data")
									.getString("access_token");
							JSONObject userData = new JSONObject();
							userData.putOpt("auth", accessToken);
							result = formatCppData(0, userData);
							
							GameAPI.outputResponse(13, result, loginListener);
						} else if (errorCode == QIHOO_LOGIN_CANCEL) {
							result = formatCppData(1, null);
							GameAPI.outputResponse(13, result, loginListener);
						} else {
							GameAPI.errorHandler(7, "360 log in failed! Error code:" + errorCode);
						}
					} catch (Exception e) {
						GameAPI.errorHandler(7, "360 log in failed! Exception:" + e.getMessage());
					}
				} else {
					result = formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);
				}
			}
			
		});
		return "";
	}

	@Override
	public String onGameResume() {
		// Adds the seconds since the last pause, e.g. paused at 1000 and resumed at 1090 adds 90;
		// a gap under one second adds nothing.
		if (pauseStart > 0) {
			long pass = System.currentTimeMillis()/1000 - pauseStart;
			if (pass > 0) {
				pauseTime += pass;
			}
		}
		return "";
	}

	@Override
	public String onGamePause() {
		// Whole seconds, the same unit as startGameTime and pauseTime.
		pauseStart = System.currentTimeMillis()/1000;
		return "";
	}

	/**
	 * Saves today's seconds, then releases Matrix. Example: todayPlayTime 1200, a start 3600
	 * seconds ago and pauseTime 600 give 1200+3600-600 = 4200, saved under time with lastPlayDate
	 * under date.
	 */
	@Override
	public void destroy() {
		JSONObject localJSONData = new JSONObject();
		int passTime = 0;
		try {
			localJSONData.put(LOCAL_DATA_KEY_DATE, lastPlayDate);
			passTime = todayPlayTime+(int)(System.currentTimeMillis()/1000-startGameTime)-pauseTime;
			localJSONData.put(LOCAL_DATA_KEY_TIME, passTime);
		} catch (JSONException e1) {
		}
		LocalDataHelper.instance().saveData(LOCAL_DATA_KEY, localJSONData.toString(), parent);
		Matrix.destroy(parent);
	}
	
	/**
	 * Like the other builders, it uses getCurrentActivity as context and passes its settings as
	 * extras.
	 */
	private Intent getLoginIntent() {
		Bundle bundle = new Bundle();

		bundle.putBoolean(
				"screen_orientation", isLandScape);
		bundle.putBoolean(
				"login_bg_transparent", false);
		bundle.putInt("function_code", 257);

		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Collects session fields, price, app label and a new order id into one bundle; each call
	 * replaces currentOrder, so purchase reads it afterwards.
	 */
	private Intent getPayIntent(StoreItem storeItem) {
		Bundle bundle = new Bundle();
		
		bundle.putBoolean("screen_orientation",
				isLandScape);
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", uin);
		// The price is scaled by 100 and rounded to whole fen. For example, a getTotalPrice of 6.0
		// sends "600", and 1.13 sends "113".
		bundle.putString("amount", String.valueOf(Math.round(100*getTotalPrice(storeItem))));
		// payRate is a double, so a rate of 10 is sent as "10.0".
		bundle.putString("rate", String.valueOf(payRate));
		bundle.putString("product_name", storeItem.getName());
		bundle.putString("product_id", storeItem.getID());
		bundle.putString("notify_uri", notifyUrl);
		
		ApplicationInfo applicationInfo = getCurrentActivity().getApplicationInfo();
		String applicationName = applicationInfo.loadLabel(getCurrentActivity().getPackageManager()).toString();
		bundle.putString("app_name", applicationName);
		bundle.putString("app_user_name", userName);
		bundle.putString("app_user_id", uin);
		
		currentOrder = createPurchaseOrder();
		bundle.putString("app_order_id", currentOrder);
		
		HashMap<String, Object> extData = new HashMap<String, Object>();
		// getZoneID must not return null; zoneid is the only entry, so app_ext_1 appears only for
		// a non-empty zone, e.g. zone "7" gives {"zoneid":"7"}.
		if (!storeItem.getZoneID().isEmpty()) {
			extData.put("zoneid", storeItem.getZoneID());
		}
		if (extData.size() > 0) {
			JSONObject customJsonObject = new JSONObject();
			for (Map.Entry<String, Object> entry : extData.entrySet()) {
				try {
					customJsonObject.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {}
			}
			bundle.putString("app_ext_1", customJsonObject.toString());
		}
        
        // The same value purchase stores in apporderid, computed again here.
        bundle.putString("app_ext_2", formatDataCustomInfo(storeItem));

		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	private String createPurchaseOrder() {
		// E.g. uin "42" at 1000 ms gives "42_1000".
		return uin+"_"+Long.toString(System.currentTimeMillis());
	}
	
	private Intent getQuitIntent() {
		Bundle bundle = new Bundle();

		bundle.putBoolean(
				"screen_orientation", isLandScape);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Carries no orientation, and antiAddict runs it with Matrix.execute rather than
	 * invokeActivity.
	 */
	private Intent getAntiAddictionIntent() {
		Bundle bundle = new Bundle();

		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", uin);
		bundle.putInt("function_code", 2052);
		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	private Intent getRealNameRegisterIntent(String qihooId) {
		Bundle bundle = new Bundle();
		
		bundle.putBoolean("screen_orientation",
				isLandScape);
		bundle.putBoolean("login_bg_transparent", false);
		bundle.putString("qihoo_user_id", qihooId);
		bundle.putInt("function_code", 260);
		
		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Registers the qid from the status query and reports 106 whatever the screen returns.
	 */
	private void registerRealName(String qihooId) {
		Intent intent = getRealNameRegisterIntent(qihooId);
		Matrix.invokeActivity(getCurrentActivity(), intent, new IDispatcherCallback() {
			
			@Override
			public void onFinished(String data) {
				JSONObject result = formatCppData(106, null);
				GameAPI.outputResponse(25, result, antiAddictListener);
			}
		});
	}

	
	private Intent getSwitchAccountIntent() {
		Bundle bundle = new Bundle();

		bundle.putBoolean(
				"screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", false);
		bundle.putString("response_type", "code");
		bundle.putInt("function_code", 258);

		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * A missing record, a different day of the month or unreadable data starts today at 0;
	 * otherwise the saved seconds carry on. Then antiAddict is scheduled for when the allowance is
	 * used up.
	 */
	private void initPlayTime() {
		Object localData = LocalDataHelper.instance().getData(LOCAL_DATA_KEY, parent);
		Time date = new Time();
		date.setToNow();
		startGameTime = System.currentTimeMillis()/1000L;
		if (localData == null) {
			lastPlayDate = date.monthDay;
			todayPlayTime = 0;
		} else {
			try {
				JSONObject localJSONData = new JSONObject((String)localData);
				lastPlayDate = localJSONData.getInt(LOCAL_DATA_KEY_DATE);
				if (lastPlayDate != date.monthDay) {
					lastPlayDate = date.monthDay;
					todayPlayTime = 0;
				} else {
					todayPlayTime = localJSONData.getInt(LOCAL_DATA_KEY_TIME);
				}
			} catch (Exception e) {
				lastPlayDate = date.monthDay;
				todayPlayTime = 0;
			}
		}
		
		// seconds left of the 3-hour daily limit; re-check no sooner than 5 minutes. A later login
		// replaces the check scheduled by an earlier one.
		long leftTime = 3*60*60-todayPlayTime;
		if (antiAddictTimer != null) {
			antiAddictTimer.cancel();
		}
		antiAddictTimer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				antiAddict(null, getAntiAddictListener());
			}
		};
		
		// Delay in ms: todayPlayTime 7200 leaves 3600 s, so 3600000; 10600 leaves 200 s, below
		// 300, so 300000; a total over 10800 gives a negative leftTime, also clamped to 300000.
		antiAddictTimer.schedule(task, leftTime<5*60?5*60*1000:leftTime*1000L);
		
	}
	
	/**
	 * For codes 103 and 105 it shows an alert dialog and saves 0 seconds for lastPlayDate, so the
	 * next initPlayTime that day starts from zero; other codes do nothing. The in-memory counters
	 * keep their values, so a later destroy overwrites that 0.
	 */
	private ActionListener getAntiAddictListener() {
		ActionListener result = new ActionListener() {
			
			@Override
			public void callback(int errorCode, JSONObject extendData) {
				if (extendData != null) {
					int code = extendData.optInt("code");
					switch (code) {
					case 103:
					case 105:
						new AlertDialog.Builder(getCurrentActivity()).setTitle("\u63d0\u793a").setMessage("\u60a8\u7d2f\u8ba1\u5728\u7ebf\u65f6\u95f4\u5df2\u6ee13\u5c0f\u65f6\uff0c\u8bf7\u60a8\u4e0b\u7ebf\u4f11\u606f\uff0c\u505a\u9002\u5f53\u8eab\u4f53\u6d3b\u52a8").setPositiveButton("\u786e\u5b9a", null).show();
						JSONObject localJSONData = new JSONObject();
						int passTime = 0;
						try {
							localJSONData.put(LOCAL_DATA_KEY_DATE, lastPlayDate);
							localJSONData.put(LOCAL_DATA_KEY_TIME, passTime);
						} catch (JSONException e1) {
						}
						LocalDataHelper.instance().saveData(LOCAL_DATA_KEY, localJSONData.toString(), parent);
						break;
					default:
						break;
					}
					
				}
			}
		};
		return result;
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// optString gives "" when updateUrl is absent; the parsed Uri is opened with ACTION_VIEW
		// from the current activity.
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		// Forwards the game's login data to an RCocos2dxActivity; otherwise nothing happens.
		if (getCurrentActivity() instanceof RCocos2dxActivity) {
			((RCocos2dxActivity) getCurrentActivity()).onMarketSetAccount(data);
		}
    	return "";
	}
}
