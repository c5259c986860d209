/*
 * Holds only public static final constants and no behaviour: integer codes for call routes, action
 * and event types, and purchase and anti-addiction results, plus string tags for platforms, screen
 * orientation, account types, key events, config keys, panel positions and action data keys. Every
 * field is a compile-time constant, so its value is copied into each class that reads it when that
 * class is compiled, and a changed value only reaches that class once it is rebuilt. All int
 * groups share one number space and some values repeat across groups, so a code only has meaning
 * together with the group it came from.
 */
package com.cyverex.gameapi.util;

/**
 * 本类用于定义常量
 *
 */
public class APIDefine {
	/* JNI调用方法 */
	public static final int CALL_METHOD_CPP 					= 0;
	/**
	 * Pairs with CALL_METHOD_CPP as a two-value selector, 0 or 1. The 0 here is also RESULT_OK and
	 * SEND_LOGININFO_TO_SERVER_NO, so an int holding 0 does not by itself say which of these it
	 * means.
	 */
	public static final int CALL_METHOD_JAVA					= 1;
	
	/* 登录回调类型 */
	public static final int ACTION_TYPE_SHOWLOGINCALLBACK		= 9031; //log on callback
	/**
	 * The login-callback codes run without gaps from 9031 to 9039, just above
	 * ACTION_TYPE_RAY_ENCRYPTREQUEST at 9030, so the next free value in this run is 9040.
	 */
	public static final int ACTION_TYPE_QUICKLOGINCALLBACK		= 9032;
	public static final int ACTION_TYPE_FACEBOOKLOGINCALLBACK	= 9033; //fb login callback
	public static final int ACTION_TYPE_QUICKLOGIN				= 9034; //quick login
	public static final int ACTION_TYPE_BINDUSER				= 9035;//bind account
	public static final int ACTION_TYPE_SHOWOFFERWALL			= 9036;//offerwall
	public static final int ACTION_TYPE_SHOWCUSTOMPANEL			= 9037;//custom toolbar
	public static final int ACTION_TYPE_SHOWLINE				= 9038;//show line
	public static final int ACTION_TYPE_SENDNEWSERVERCFG		= 9039;//send new server config
	
	/* date callback type value */
	public static final int ACTION_TYPE_RAY_STAT_COMMON			= 9027;
	/**
	 * 9030 closes the run from 9027 to 9030, together with ACTION_TYPE_RAY_NOVICEGUIDESTART (9028)
	 * and ACTION_TYPE_RAY_NOVICEGUIDEEND (9029) further down, so all four of those values are
	 * taken.
	 */
	public static final int ACTION_TYPE_RAY_ENCRYPTREQUEST		= 9030;
	
	/* 平台标识 */
	public static final String FLATFORM_ANDROID91				= "android91";
	/**
	 * Compare platform tags with equals rather than ==, because a tag read at runtime is a
	 * different object from the literal. Case also counts: PLATFORM_ANDROIDARAB is "androidArab"
	 * with a capital A, unlike the lowercase tags around it.
	 */
	public static final String PLATFORM_ANDROIDMUMAYI			= "androidmumayi";
	public static final String PLATFORM_360						= "qihoo";
	public static final String PLATFORM_91						= "ndcom";
	public static final String PLATFORM_GOOGLE_PLAY				= "googleplay";
	public static final String PLATFORM_ADNROID3ktencent		= "android3ktencent";
	public static final String PLATFORM_ADNROIDTANGGUO			= "androidtangguo";
	public static final String PLATFORM_ANDROIDTENCENT			= "androidtencent";
	public static final String PLATFORM_ANDROID360GOOGLEPLAY	= "android360ausgoogle";
	public static final String PLATFORM_ANDROID3KWAN            = "android3kwan";
	public static final String PLATFORM_ANDROIDYDMM             = "androidydmm";
	public static final String PLATFORM_ANDROID4399				= "android4399";
	public static final String PLATFORM_ANDROIDLENGJING			= "androidlengjing";
	public static final String PLATFORM_ANDROIDBAIDUYUN 		= "androidbaiduyun";
	public static final String PLATFORM_ANDROIDOM2 				= "androidom2";
	public static final String PLATFORM_MEMORIKI 				= "memoriki";
	public static final String PLATFORM_ANDROIDUUCUN 			= "androiduucun";
	public static final String PLATFORM_KAKAO					= "kakao";
	public static final String PLATFORM_ADNROIDTIANWAN			= "androidtianwan";
	public static final String PLATFORM_GATE2PLAY				= "gate2play";
	public static final String PLATFORM_ANDROIDJAPAN			= "androidjapan";
	public static final String PLATFORM_ANDROIDLENOVO			= "androidlenovo";
	public static final String PLATFORM_ANDROIDARAB				= "androidArab";
	public static final String PLATFORM_FLANDROID				= "flandroid";
	/**
	 * The value is PLATFORM_ANDROID3KWAN and PLATFORM_91 joined by an underscore, so a check such
	 * as startsWith("android3kwan") matches this tag as well as "android3kwan" itself.
	 */
	public static final String PLATFORM_ANDROID3K91             = "android3kwan_ndcom";
	public static final String PLATFORM_ANDROIDANYSDK       = "androidanysdk";
	public static final String PLATFORM_ANDROIDANZHI        = "androidanzhi";
	public static final String PLATFORM_ANDROIDLONGZHONG    = "androidlongzhong";
	public static final String PLATFORM_ANDROIDNJYIDONG     = "androidnjyidong";
	public static final String PLATFORM_ANDROIDDOWNJOY      = "androiddownjoy" ;
	/**
	 * Six tags start with "efunandroid": this one, PLATFORM_EFUN_MEMORIKI and PLATFORM_EFUN_TW
	 * through PLATFORM_EFUN_NM. A prefix match on that string selects all six.
	 */
	public static final String PLATFORM_EFUN_360             = "efunandroid360";
	public static final String PLATFORM_ANDROIDPUTAO        = "androidputao";
	/**
	 * The constant name ends in TEST, but the tag is the mixed-case "testServer", so a lookup must
	 * use that exact spelling.
	 */
	public static final String PLATFORM_ANDROIDTEST         = "testServer";
	
	public static final String PLATFORM_ANDROIDMI           = "androidxiaomi";
	public static final String PLATFORM_EFUN_MEMORIKI       = "efunandroidmemoriki";

	public static final String PLATFORM_ANDROIDWANDOUJIA    = "androidwandoujia";

	public static final String PLATFORM_FEILIU    = "feiliu";
	public static final String PLATFORM_ANDROIDFEILIUTW    = "androidfeiliutw";
	public static final String PLATFORM_ANDROIDFLTWMYCARD    = "androidfltwmycard";
	public static final String PLATFORM_ANDROIDKUNLUN           = "androidkunlun";
	/**
	 * "androidkunlun" is a prefix of this value and of PLATFORM_ANDROIDKUNLUN_1MOBILE, so
	 * startsWith("androidkunlun") matches three tags, while equals tells them apart.
	 * PLATFORM_ANDROIDKUNLUNFY is "androidklfy" and does not share that prefix.
	 */
	public static final String PLATFORM_ANDROIDKUNLUNZ           = "androidkunlunz";

	public static final String PLATFORM_ANDROIDAPPCHINA    			= "androidappchina";
	public static final String PLATFORM_ANDROIDZHONGSHOUYOURU    	= "androidzhongshouyouru";
	public static final String PLATFORM_ANDROIDZHONGSHOUYOUKO    	= "androidzhongshouyouko";
	public static final String PLATFORM_ANDROIDZHONGSHOUYOUCN    	= "androidzhongshouyoucn";
	public static final String PLATFORM_ANDROIDTUERQI				= "androidtuerqi";
	public static final String PLATFORM_ANDROIDUC					= "androiduc";
	public static final String PLATFORM_ANDROIDBAIDUMOBILE			= "androidbaidumobile";
	public static final String PLATFORM_ANDROIDOPPO					= "androidoppo";
	public static final String PLATFORM_ANDROIDSOUGOU				= "androidsougou";
	public static final String PLATFORM_ANDROIDMUZHIWAN				= "androidmuzhiwan";
	public static final String PLATFORM_ANDROIDRJTENCENT			= "androidrjtencent";
	public static final String PLATFORM_ANDROIDDUOKU			= "androidduoku";
	public static final String PLATFORM_ANDROIDKUNLUN_1MOBILE		= "androidkunlun1mobile";
	public static final String PLATFORM_ANDROIDKUNLUNFY				= "androidklfy";

	public static final String PLATFORM_EFUN_TW                           = "efunandroidtw";
	public static final String PLATFORM_EFUN_NMOPERA                      = "efunandroidnmopera";
	public static final String PLATFORM_EFUN_DNY                    = "efunandroiddny" ;
	public static final String PLATFORM_EFUN_NM                 = "efunandroidnm" ;
	
	
	/**
	 * "yidong" has no "android" prefix, and neither do PLATFORM_360, PLATFORM_91,
	 * PLATFORM_GOOGLE_PLAY, PLATFORM_MEMORIKI, PLATFORM_KAKAO, PLATFORM_GATE2PLAY,
	 * PLATFORM_FEILIU, PLATFORM_FLANDROID, PLATFORM_ANDROIDTEST or the efun tags. Code that groups
	 * tags by that prefix misses all of these.
	 */
	public static final String PLATFORM_YIDONG			= "yidong";
	public static final String PLATFORM_SEVENGA                 = "androidsevenga";
	
	/* 屏幕方向 */
	public static final String SCREEN_PORTRAIT					= "portrait";
	public static final String SCREEN_LANDSCAPE					= "landscape";
	public static final String SCREEN_AUTO						= "auto";
	
	/* 用户类型 */
	public static final String ACCOUNT_TYPE_TRAIL				= "0";
	/**
	 * Account types are the digit strings "0" to "4", not ints.
	 * Integer.parseInt(ACCOUNT_TYPE_PLATFORM) gives 4, but the int 4 never equals the String
	 * constant, so compare account types as text.
	 */
	public static final String ACCOUNT_TYPE_SDK					= "1";
	public static final String ACCOUNT_TYPE_FACEBOOK			= "2";
	public static final String ACCOUNT_TYPE_SNS					= "3";
	public static final String ACCOUNT_TYPE_PLATFORM			= "4";
	
	/* 按键事件 */
	public static final String KEY_EVENT_DOWN					= "keydown";
	public static final String KEY_EVENT_UP						= "keyup";
	
	/* 读取SDK相关配置 */
	public static final String CONFIG_KEY_PLATFORM				= "platform";
	public static final String CONFIG_KEY_PLATFORMPREFIX		= "platformprefix";
	/**
	 * The config keys are camelCase except CONFIG_KEY_SDK_NAME, which is "sdk_name" with an
	 * underscore. A key lookup only matches the exact spelling and case, so "appid" does not find
	 * "appId".
	 */
	public static final String CONFIG_KEY_APP_ID				= "appId";
	public static final String CONFIG_KEY_APP_KEY				= "appKey";
	public static final String CONFIG_KEY_SCREEN_ORIENTATION	= "screenOrientation";
	public static final String CONFIG_KEY_SDK_NAME				= "sdk_name";
	
	/* 支付结果定义 */
	public static final int PURCHASE_CONSUME_FAILED				= 101;
	/**
	 * Purchase outcomes use two ranges: 0 and 1 below for success and cancel, and 101 to 103 here.
	 * 103 is also ANTI_ADDICT_NOT_ADULT, so a handler must know which kind of result it received
	 * before it reads 103.
	 */
	public static final int PURCHASE_DELAY_PAY					= 102;
	public static final int PURCHASE_GOTO_PLATFORM_PAYMENT		= 103;
	public static final int RESULT_OK							= 0; //pay success
	public static final int RESULT_USER_CANCELED				= 1; //pay cancel
	
	/* 调用 Activity 是的 RequestCode */
	public static final int PURCHASE_REQUEST_CODE				= 10001;
	
	/* 用户信息页面显示与隐藏 */
	public static final String SHOW								= "show";
	public static final String HIDE								= "hide";
	
	/**
	 * Each position code is two letters: first T, B or M for the vertical part, then L or R for
	 * the side. No code exists for a centred top or bottom position.
	 */
	public static final String POSITION_TOP_RIGHT				= "TR";
	public static final String POSITION_TOP_LEFT				= "TL";
	public static final String POSITION_BOTTOM_RIGHT			= "BR";
	public static final String POSITION_BOTTOM_LEFT				= "BL";
	public static final String POSITION_MID_LEFT				= "ML";
	public static final String POSITION_MID_RIGHT				= "MR";
	
	/* 是否将登陆信息传送至服务器 */
	public static final int SEND_LOGININFO_TO_SERVER_NO			= 0;
	/**
	 * A 0/1 flag carried as an int; any other value matches neither constant.
	 */
	public static final int SEND_LOGININFO_TO_SERVER_YES		= 1;
	
	
	/* RAY API 中事件类型定义 */
	public static final int ACTION_TYPE_GET_PLATFORM					= 9001;						//	获取平台类型
	public static final int ACTION_TYPE_GET_LOCAL						= 9002;						//	获取本地化标签
	public static final int ACTION_TYPE_RESUME_EFFECT					= 9003;						//	恢复游戏特效
	public static final int ACTION_TYPE_STOP_EFFECT_WHEN_EXIT			= 9004;						//	当退出游戏时  停止特效
	public static final int ACTION_TYPE_RESUME_EFFECT_WHEN_EXIT		= 9005;						//	取消 停止特效
	public static final int ACTION_TYPE_CAN_CLICK_RETURN				= 9006;						//  点击了 返回按钮
	public static final int ACTION_TYPE_GET_MOBILE_INFO					= 9007;						//	获取手机信息
	public static final int ACTION_TYPE_GET_TEST_MOBILE_INFO			= 9008;						//	当获取手机信息不成功时
	public static final int ACTION_TYPE_OPEN_URL						= 9009;
	public static final int ACTION_TYPE_SWITCH_ACCOUNT_FROM_SDK			= 9010;
	public static final int ACTION_TYPE_FX_GET_META_PARMS				= 9011;		
	public static final int ACTION_TYPE_FX_SET_LANGUAGE				= 9012;		//	切换语言
	public static final int ACTION_TYPE_SWITCH_TO_LOGIN_PAGE_FROM_SDK	= 9013;		//	切换账号
	public static final int ACTION_TYPE_FX_GET_LANGUAGE					= 9014;		//	获取语言
	public static final int ACTION_TYPE_POST_FEED_FROM_GAME				= 9015;		//	在游戏中 发布公告
	public static final int ACTION_TYPE_GET_INVITE_REWARD				= 9016;
	public static final int ACTION_TYPE_INVITE_FRIEND					= 9017;		
	public static final int ACTION_TYPE_CLOSE_WEBVIEW					= 9018;		
	public static final int ACTION_TYPE_GET_CHANNELID					= 9019;
	public static final int ACTION_TYPE_OPEN_WEB_INAPP					= 9020;		
	public static final int ACTION_TYPE_GET_ANDROIDID					= 9021;		//  获取手机的device_id
	public static final int ACTION_TYPE_SHOW_FLOAT_BALL					= 9022;		//  显示浮标
	public static final int ACTION_TYPE_GET_LOADPATH					= 9023;		
	public static final int ACTION_TYPE_GAME_LOGIN_CALL_BACK			= 9024;		//  游戏登录成功回调
	public static final int ACTION_TYPE_GET_CVERSION					= 9025;		//	获取 是否使用 兼容包
	public static final int ACTION_TYPE_USER_LEVEL_UP					= 9026;		//  提交用户等级提升到平台
	public static final int ACTION_TYPE_STAT							= 9027;		//  提交统计数据 (the stat action, as ACTION_TYPE_RAY_STAT_COMMON)
	
	
	/* 以下为 平台返回给java 的handle 事件号 */
	public static final int ACTION_TYPE_ANTI_ADDICT						= 25;		//	在用户重新登录时 平台相关的 返回
	
	/**
	 * Every value from 10 to 32 is taken by a platform event, counting ACTION_TYPE_ANTI_ADDICT at
	 * 25 and ACTION_TYPE_LOGOUT and ACTION_TYPE_GM at 27 and 28, so a new event in this run starts
	 * at 33. ACTION_TYPE_FB_INVITE_FRIEND (2005), ACTION_TYPE_GET_USERINFO and
	 * ACTION_TYPE_GET_MD5SIGNSTR (7000, 7001) and ACTION_TYPE_GETDEVICEID (9560) sit in this group
	 * but outside that run.
	 */
	public static final int ACTION_TYPE_PURCHASE						= 11;
	public static final int ACTION_TYPE_ERROR							= 10;
	public static final int ACTION_TYPE_UPDATE_USER_INFO				= 24;
	public static final int ACTION_TYPE_CHECKPAY			 			= 16;
	public static final int ACTION_TYPE_CONSUMEPURCHASE			 		= 12;
	public static final int ACTION_TYPE_EXIT				 			= 14;
	public static final int ACTION_TYPE_TOOLBAR				 			= 15;
	public static final int ACTION_TYPE_PAUSE					 		= 17;
	public static final int ACTION_TYPE_LOGIN					 		= 13;
	public static final int ACTION_TYPE_ENTER_PLATFORM			 		= 18;
	public static final int ACTION_TYPE_INIT					 		= 19;
	public static final int ACTION_TYPE_FB_LOGIN					 	= 20;
	public static final int ACTION_TYPE_FB_LOGOUT					 	= 21;
	public static final int ACTION_TYPE_FB_BIND_ACCOUNT					= 22;
	public static final int ACTION_TYPE_FB_POST_FEED					= 23;
	public static final int ACTION_TYPE_FB_INVITE_FRIEND				= 2005;       
	public static final int ACTION_TYPE_FB_GET_FRIEND					= 26;
	public static final int ACTION_TYPE_GET_USERINFO					= 7000;			//	获取用户信息
	public static final int ACTION_TYPE_GET_MD5SIGNSTR					= 7001;			//	获取 md5 字符串
	public static final int ACTION_TYPE_FB_GET_MYINFO					= 29;
	public static final int ACTION_TYPE_LOGIN_KUNLUN 					= 30;
	public static final int ACTION_TYPE_LOGINWITHMULTICHANNEL 			= 31;			//多种登陆方式
	public static final int ACTION_TYPE_LOGIN_SERVER_RETURN				= 32;		// 获取服务器返回的数据
	public static final int ACTION_TYPE_GETDEVICEID						= 9560;			// 获取Deviceid
	
	public static final int ACTION_TYPE_RAY_NOVICEGUIDESTART			= 9028;			//新手引导
	public static final int ACTION_TYPE_RAY_NOVICEGUIDEEND				= 9029;
	
	
	/**
	 * The order-creation and encode requests take 8000 and 8001, apart from the 7000 pair and the
	 * 9000 blocks.
	 */
	public static final int REQUEST_TYPE_FX_CREATE_ORDER				= 8000;	
	public static final int REQUEST_TYPE_FX_ENCODE_REQUEST				= 8001;
	
	/**
	 * 9077 stands alone in the 9000s, while 9996 to 9999 below form a full run of four.
	 */
	public static final int ACTION_SOUND_SYNC_ON						= 9077;
	public static final int ACTION_TYPE_FX_FORCE_UPDATE_APP				= 9997;
	public static final int ACTION_TYPE_FX_SCEEN_SIZE_CHANGED			= 9996;
	public static final int ACTION_TYPE_FX_EXIT_TO_GAME					= 9998;
	public static final int ACTION_TYPE_FX_EXIT_GAME_CONFIRM			= 9999;
	
	
	/**
	 * The Kakao actions run without gaps from 3001 to 3005, with no other code in the 3000s.
	 */
	public static final int ACTION_TYPE_KAKAO_UNREGISTER				= 3001;
	public static final int ACTION_TYPE_KAKAO_GET_FRIEND				= 3002;
	public static final int ACTION_TYPE_KAKAO_SEND_MESSAGE				= 3003;
	public static final int ACTION_TYPE_KAKAO_SEND_LINK_MESSAGE			= 3004;
	public static final int ACTION_TYPE_KAKAO_POST_STORY				= 3005;
	
	//  BD推送
	public static final int	 ACTION_TYPE_BDPUSH_BIND					= 9500;			// BD推送 绑定回调
	/**
	 * With ACTION_TYPE_BDPUSH_BIND at 9500 and 9502 below, this makes a three-value run. The
	 * setting-window callbacks take 9511 and 9512, and nothing uses 9503 to 9510.
	 */
	public static final int  ACTION_TYPE_BDPUSH_UNBIND					= 9501;			// BD推送 非绑定回调
	public static final int  ACTION_TYPE_BDPUSH_CALLBACK				= 9502;			// 推送 回调方法(绑定、非绑定)
	
	public static final int	 ACTION_TYPE_SETTINGWINDOW_OPEN				= 9511;			// setting 按钮点击的回调
	public static final int  ACTION_TYPE_SETTINGWINDOW_CLOSE			= 9512;			// setting 按钮关闭的回调
	
	
	/* 防沉迷 定义*/
	public static final int ANTI_ADDICT_IS_ADULT						= 104;			// 是成人
	/**
	 * The anti-addiction states are 103 to 106 and do not follow the order of their names: not
	 * adult is 103 and adult is 104. 103 is also PURCHASE_GOTO_PLATFORM_PAYMENT.
	 */
	public static final int ANTI_ADDICT_NOT_ADULT						= 103;			// 是未成年人
	public static final int ANTI_ADDICT_NOT_REGIST						= 105;			// 未注册防沉迷状态
	public static final int ANTI_ADDICT_REGIST_OVER						= 106;			// 注册防沉迷失败
	
	
	public static final int ACTION_TYPE_LOGOUT							= 27;			//账号登出标识
	public static final int ACTION_TYPE_GM								= 28;			//gm value
	
	/**
	 * 201 lies outside both the 101 to 106 result codes and the event ranges above.
	 */
	public static final int EVENT_ID_CLOSE_CHILD						= 201;	

	
	/**
	 * The data keys are lowercase strings whose values sometimes differ from the constant names,
	 * such as "customstr" for ACTION_DATA_KEY_CUSTOMESTR and "message" for ACTION_DATA_KEY_MSG. A
	 * key lookup must match the value, not the name.
	 */
	public static final String ACTION_DATA_KEY_PRICE			= "price";
	public static final String ACTION_DATA_KEY_PAY_SERVER		= "payserver";
	public static final String ACTION_DATA_KEY_QUERY			= "query";
	public static final String ACTION_DATA_KEY_DATA				= "data";
	public static final String ACTION_DATA_KEY_CUSTOMESTR		= "customstr";
	public static final String ACTION_DATA_KEY_CODE				= "code";
	public static final String ACTION_DATA_KEY_UIN				= "uin";
	public static final String ACTION_DATA_KEY_ORDER			= "order";
	public static final String ACTION_DATA_KEY_MSG				= "message";
	public static final String ACTION_DATA_KEY_AUTH				= "auth";
	public static final String ACTION_DATA_KEY_PID				= "pid";
	public static final String ACTION_DATA_KEY_ISNEW			= "isnew";	
	public static final String ACTION_DATA_KEY_INGUIDE			= "inguide";
	public static final String ACTION_DATA_KEY_BACKDAY			= "backday";
	public static final String ACTION_DATA_KEY_TOKEN			= "token";
	public static final String ACTION_DATA_KEY_GAME_ID			= "gameid";
	public static final String ACTION_DATA_KEY_ZONE_ID			= "zoneid";
	public static final String ACTION_DATA_KEY_USER_NAME		= "username";
	public static final String ACTION_DATA_KEY_ZONE_NAME		= "zonename";
	public static final String ACTION_DATA_KEY_USER_LEVEL		= "userlv";
	/**
	 * The level keys are the short forms "userlv" and "viplv", so a lookup that spells them out in
	 * full finds nothing.
	 */
	public static final String ACTION_DATA_KEY_USER_VIPLEVEL		= "viplv";
	
}
