/*
 * Adapts the 3kwan common SDK to the PlatformService interface. setup reads the channel id and
 * initialises the SDK, whose callbacks report init and login results to GameAPI as actions 19 and
 * 13. gameLoginCallback stores the role data that sendDataToSDK later submits, and purchase builds
 * a charge request from a StoreItem. Each SDK call that opens a view is posted to the UI thread,
 * and the Activity lifecycle hooks are passed on to the SDK manager.
 */
package com.cyverex.android3kwan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.draritro.commonsdk.CommonSdkManger;
import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

public class Android3kWanService extends PlatformService{
	
	private CommonSdkInitInfo initInfo;
	private CommonSdkChargeInfo info;
	private CommonSdkExtendData dataa;
	private String fromId;
	private String userId;
	private String gameId;
	private String appKey;
	
	
	private String userName;
	private String userLv;
	private String zoneID;
	private String gameID;
	
	private String pid;
	
	@Override
	public double getTotalPrice(StoreItem storeItem) {
		// When GameAPI.tuType is set the price is scaled by 100, so 6.0 becomes 600.0.
		if(GameAPI.tuType) return storeItem.getTotalPrice()*100;
		return storeItem.getTotalPrice();
	}
	
	@Override
	public String getPlatformPrefix() {
		return "3KW_";
	}

	@Override
	public String getChannelID() {
		// String.valueOf yields the text null until setup has read the channel id.
		return String.valueOf(fromId);
	}

	
	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		
		//获取渠道号。
		fromId = RayMetaUtil.getMetaValue(parent,
				"3KWAN_ChanleId","int");
		
		/**初始化用户中心用的登录信息类*/
		initInfo = new CommonSdkInitInfo();
		/**设置SDK登录界面的显示位置,屏幕位置一共分为9个方位， 上左为1，上中为2，上右为3，中左为4，中中为5，中右为6，下左为7，下中为8，下右为9 */
		initInfo.setLocation(1);
		/**设置是否开启横屏显示,如果不设置则默认为false,开启横屏为true,关闭横屏为false*/
		initInfo.setLandScape(false);
		/**设置需要提交过来的虚拟币名称，例如取名为金币，则该参数值为“金币”*/
		initInfo.setProductName("金币");
		/**设置与RMB的兑换比率，必须是整数，例如一块钱兑换的虚拟币为5，则值为5*/
		initInfo.setRate(8);
		
		// The SDK is initialised on the UI thread, and its callbacks below arrive asynchronously
		// after setup has returned.
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkManger.getInstance().initCommonSdk(parent,
						initInfo, new CommonSdkCallBack() {

							@Override
							public void ReloginOnFinish(String resultJson,
									int statusCode) {
								// Status 1 and status 3 both reopen the login view; any other
								// status is ignored.
								switch (statusCode) {
								case 1:
									userLogin();
									break;
								case 3:
									userLogin();
									break;
								}

							}

							@Override
							public void loginOnFinish(String resultJson,
									int statusCode) {
								System.out.println("login start*******");

								JSONObject json = null;

								// If resultJson fails to parse or lacks userId, userId keeps its
								// previous value, possibly null, and that value is still used
								// below.
								try {
									json = new JSONObject(resultJson);
									userId = json.getString("userId");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								System.out.println("userId:"+userId);
								// Status 0 reports success under action 13 with code 0 and the
								// user id. Any other status reports code 1 with no data, then
								// submits the stored role data.
								if (statusCode == 0) {
									System.out.println("longin  sucess*********");
									
									//登录返回,userId在这里
									JSONObject outputData = formatDataLoginData("", userId, "","","", "4", 0, getPlatformPrefix(),"","","");// 声明基本SDK信息，内容为渠道号+渠道SDK返回数据
									JSONObject resultlogin = formatCppData(0, outputData);
									GameAPI.outputResponse(13, resultlogin, loginListener);
								} else {
									JSONObject loginCancel = formatCppData(1, null);// 声明基本SDK信息，内容为渠道号+渠道SDK返回数据
									GameAPI.outputResponse(13, loginCancel, loginListener);
									//提交sdk数据
									sendDataToSDK();
								}

							}

							@Override
							public void logoutOnFinish(String resultJson,
									int statusCode) {

							}

							@Override
							public void chargeOnFinish(String resultJson,
									int statusCode) {

							}

							@Override
							public void initOnFinish(String resultJson,
									int statusCode) {
								// Only a zero status answers the init listener with action 19; a
								// failed init sends no response at all.
								if (statusCode == 0) {
									// 初始化成功
									CommonSdkManger.getInstance().setDebug(true);
									GameAPI.outputResponse(19, null, initListener);
									System.out.println("init********end");
								}
							}

							@Override
							public void exitViewOnFinish(String resultJson,
									int statusCode) {

							}

							@Override
							public void getAdultOnFinish(String resultJson,
									int statusCode) {

							}
						});
			}
		});
	}
	
	@Override
	public String login(JSONObject json, ActionListener listener) {
	
		// The listener must be stored before userLogin runs, because loginOnFinish answers through
		// loginListener.
		this.loginListener = listener;
		userLogin();
		return super.login(json, listener);
	}

	public void sendDataToSDK() {
		// These fields are filled by gameLoginCallback and stay null until it has run; zoneID
		// serves as both the server id and the server name.
		dataa = new CommonSdkExtendData();
		dataa.setRoleId(gameID);// 设置角色id
		dataa.setRoleName(userName);// 设置角色名
		dataa.setRoleLevel(userLv);// 设置角色等级
		dataa.setServceId(zoneID);// 设置所在服务器的id
		dataa.setServceName(zoneID);// 设置所在服务器的名称
		dataa.setVipLevel("none");// 设置vip等级，若无等级制度，传入String类型的"none"
		dataa.setUserMoney("none");

		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonSdkManger.getInstance().sendExtendData(getCurrentActivity(),
						dataa);
			}
		});
	}

	public void userLogin() {
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Role data is submitted before the login view is shown, and both steps run on the
				// UI thread.
				sendDataToSDK();
				CommonSdkManger.getInstance().showLoginView(getCurrentActivity(), null);
			}
		});

	}

	@Override
	public String gameLoginCallback(JSONObject jsonobj) {
		// optString returns the empty string for missing keys, so absent values are stored as
		// empty text rather than null.
		userName=jsonobj.optString("username");
		userLv=jsonobj.optString("userlv");
		zoneID=jsonobj.optString("zoneid");
		gameID=jsonobj.optString("gameid");
		pid=jsonobj.optString("pid");
		return super.gameLoginCallback(jsonobj);
	}
	
	
	@Override
	public String purchase(StoreItem storeItem, ActionListener listener)
	{
		String apporderid=formatDataCustomInfo(storeItem);
		

		/**初始化用户需要用到的信息类*/
		info = new CommonSdkChargeInfo();
		/**设置回调信息（订单数据）*/
		info.setCallBackInfo(apporderid);
		/**设置需要充值的总金额，单位为分*/
		info.setAmount((int) Math.round(getTotalPrice(storeItem) * 100));
		

		
		/**设置产品ID*/
		info.setProductId(storeItem.getID());
		/**设置产品名称*/
		info.setProductName(storeItem.getName());
		/**设置异步通知地址*/
		info.setCallbackURL(storeItem.getPayUrl());
		/**设置服务器编号*/
		info.setServerId(storeItem.getZoneID());
		/**设置需要返回的角色名*/
		info.setRoleName(storeItem.getUserName());
		/**设置需要返回的角色ID*/
		info.setRoleId(storeItem.getGameID());
		/**设置与RMB的兑换比率，必须是整数，例如一块钱兑换的金币为5，则值为5*/
		info.setRate(8);
		/**设置区服名*/
	   info.setServerName(storeItem.getZoneID());
	   /**设置用户等级*/
	   info.setRoleLevel(storeItem.getUserLv());
	   /**设置用户vip等级*/
	   info.setVipLevel(storeItem.getUserVIPLv());	
	   /**设置用户所在帮会名称*/
	   info.setSociaty("none");
	   /**设置余额*/
	   info.setLastMoney("none");
		
		// The charge view opens asynchronously and purchase returns null at once; the runnable
		// reads the info field at the moment it runs.
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonSdkManger.getInstance().showChargeView(getCurrentActivity(), info);
			}
		});
		
		return null;
	}
	
	@Override
	public String logout(JSONObject json, ActionListener listener) {
		userLogout();
		return super.logout(json, listener);
	}

	public void userLogout() {
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// After logging out, the login view is reopened and the role data resubmitted, all
				// on the UI thread.
				CommonSdkManger.getInstance().logOut(getCurrentActivity());

				CommonSdkManger.getInstance().showLoginView(getCurrentActivity(), null);
				sendDataToSDK();
			}
		});
	}

	@Override
	public String onGameResume() {
		// Passes true on resume and false on pause to the SDK's controlFlowView.
		CommonSdkManger.getInstance().controlFlowView(getCurrentActivity(), true);
		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		CommonSdkManger.getInstance().controlFlowView(getCurrentActivity(), false);
		return super.onGamePause();
	}
  
	@Override
    public void destroy() {
	    CommonSdkManger.getInstance().DoRelease(getCurrentActivity());
    }
   
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		CommonSdkManger.getInstance().onActivityResult(requestCode, responseCode,
				data);
	}

	@Override
	public String onGameNewIntent(Intent intent) {
		CommonSdkManger.getInstance().onNewIntent(intent);
		return super.onGameNewIntent(intent);
	}

	/**
	 * <p>
	 * 该函数处理窗口焦点变换.
	 * </p>
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each window focus change is passed on to the SDK without the focus flag.
		CommonSdkManger.getInstance().onWindowFocusChange();
	}
	
	@Override
	public String onGameStop() {
		CommonSdkManger.getInstance().onStop();
		return super.onGameStop();
	}
	
	
	
	@Override
	public String forceUpdateApp(JSONObject json, ActionListener listener) {
		String updateUrl=json.optString("updateUrl");
		
		// Builds the download address from updateUrl, a dot, the channel id and .apk, so base with
		// channel 12 gives base.12.apk. It then opens that address with an ACTION_VIEW intent.
		Uri uri= Uri.parse(updateUrl+"."+fromId+".apk");
		Intent intents=new Intent(Intent.ACTION_VIEW,uri);
	    getCurrentActivity().startActivity(intents);
		
		return "";
	}
}
