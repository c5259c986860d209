/*
 * Connects the game's platform layer to the Downjoy SDK. setup checks for a network, reads the SDK
 * keys from the app's meta-data, creates the SDK instance and sends the init answer. The other
 * methods depend on that instance. Login, purchase and logout open SDK dialogs, and the SDK
 * callbacks answer the game later through GameAPI.outputResponse, using the listeners saved in
 * PlatformService fields. Login answers use code 13 and purchase answers use code 11, with status
 * 0 for success and 1 for failure. Lifecycle hooks reach the SDK only while the instance exists.
 */
package com.cyverex.androiddownjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidDownjoyService extends PlatformService {
    /**
     * Null until initDownjoySDK runs, and null again after destroy. loginDownjoySDK uses it
     * without a check, so it relies on login having confirmed that the field is set.
     */
    private Downjoy downjoy;

    @Override
    public String getPlatformPrefix() {
        // Passed into the login data built in loginDownjoySDK.
        return "ADJ_";
    }

    @Override
    public void setup(Activity _parent, final ActionListener listener) {
        parent = _parent;
        initListener = listener;
        // The SDK is initialised only when a network is available. Otherwise checkNetwork shows
        // its dialog, downjoy stays null and no init response (19) is sent until a login runs
        // setup again.
        if (checkNetwork()) {
            // initDownjoySDK sends response 19 itself, so the activity hears about SDK init only
            // after that response has gone out.
            initDownjoySDK();
            if (parent instanceof RCocos2dxActivity) {
                ((RCocos2dxActivity) parent).onMarketSDKInit(null);
            }
        }
    }

    @Override
    public String login(JSONObject data, ActionListener listener) {
        loginListener = listener;
        // Runs on the UI thread because setup may build and show the no-network dialog.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a network at setup the SDK is initialised now; while there is still
                // none, setup shows its dialog again and the login answers as failed.
                if (downjoy == null) {
                    setup(parent, initListener);
                }
                if (downjoy == null) {
                    GameAPI.outputResponse(13, formatCppData(1, null), loginListener);
                    return;
                }
                // The dialog is opened 800 ms later on the timer's own thread, not on the UI
                // thread. Cancelling the timer after its single run lets that thread end.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        loginDownjoySDK();
                        timer.cancel();
                    }
                }, 800);
            }
        });
        // Returns the base class's result at once; the login outcome arrives later as response 13
        // through loginListener.
        return super.login(data, listener);
    }

    @Override
    public String purchase(StoreItem item, ActionListener listener) {
        purchaseListener = listener;
        payDownjoySDK(item);
        // Returns at once; the outcome arrives as response 11 through purchaseListener.
        return "";
    }

    @Override
    public String logout(JSONObject data, ActionListener listener) {
        logoutDownjoySDK();
        return super.logout(data, listener);
    }

    @Override
    public String onGameResume() {
        if (downjoy != null) {
            downjoy.resume(getCurrentActivity());
        }
        return super.onGameResume();
    }

    @Override
    public String onGamePause() {
        if (downjoy != null) {
            downjoy.pause();
        }
        return super.onGamePause();
    }

    @Override
    public String onExit(JSONObject data, ActionListener listener) {
        return super.onExit(data, listener);
    }

    @Override
    public void destroy() {
        if (downjoy != null) {
            // The floating button is hidden before the instance is destroyed. Setting the field to
            // null makes the lifecycle hooks skip the SDK and lets a later login initialise it
            // again through setup.
            downjoy.hideFloatingButton();
            downjoy.destroy();
            downjoy = null;
        }
    }

    /**
     * 初始化游戏SDK，参数从应用的meta-data中读取
     */
    public void initDownjoySDK() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = parent.getPackageManager().getApplicationInfo(
                    parent.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // merchantId, appId and serverSeqNum are read as int meta-data and turned into decimal
        // strings. Bundle.getInt gives 0 for a missing key or for one stored with another type, so
        // such a key becomes "0". appKey is read as a string.
        String merchantId = String.valueOf(appInfo.metaData
                .getInt("merchantId"));
        String appId = String.valueOf(appInfo.metaData.getInt("appId"));
        String serverSeqNum = String.valueOf(appInfo.metaData
                .getInt("serverSeqNum"));
        String appKey = appInfo.metaData.getString("appKey");

        // The instance is created with the parent activity, while dialogs later open on the
        // current activity.
        downjoy = Downjoy.getInstance(parent, merchantId, appId, serverSeqNum,
                appKey);
        downjoy.showDownjoyIconAfterLogined(true);
        downjoy.setInitLocation(4);

        // Init success is sent as status 0 with no data.
        JSONObject initResult = formatCppData(0, null);
        GameAPI.outputResponse(19, initResult, initListener);
    }

    /**
     * 打开登录界面
     */
    public void loginDownjoySDK() {
        // The activity is told about the login before the SDK dialog opens.
        if (getCurrentActivity() instanceof RCocos2dxActivity) {
            ((RCocos2dxActivity) getCurrentActivity()).onMarketForLogin(null);
        }

        // Downjoy Login
        downjoy.openLoginDialog(getCurrentActivity(), new CallbackListener() {

            private static final long serialVersionUID = 1L;

            @Override
            public void onLoginSuccess(Bundle successResult) {
                super.onLoginSuccess(successResult);
                // The SDK result bundle supplies the member id, user name and token under the dj_
                // keys. The current time in milliseconds goes into the login data as a decimal
                // string.
                String uid = successResult.getString("dj_mid");
                String username = successResult.getString("dj_username");
                String token = successResult.getString("dj_token");
                JSONObject outputData = formatDataLoginData(token, uid,
                        username,
                        new StringBuilder(String.valueOf(System
                                .currentTimeMillis())).toString(), "", "4", 1, getPlatformPrefix(), "", "", "");

                JSONObject resultlogin = formatCppData(0,
                        outputData);
                GameAPI.outputResponse(13, resultlogin,
                        loginListener);
            }

            @Override
            public void onLoginError(DownjoyError loginErr) {
                super.onLoginError(loginErr);
                // A login error answers the game as a failed login (status 1, no data), the same
                // answer login sends when the SDK is missing.
                JSONObject loginCancel = formatCppData(1, null);
                GameAPI.outputResponse(13, loginCancel,
                        loginListener);
            }

            @Override
            public void onError(Error err) {
                super.onError(err);
                String errMsg = err.getMessage();
                // General SDK errors go to GameAPI.errorHandler with code 7 instead of to
                // loginListener.
                GameAPI.errorHandler(7, errMsg);
            }

        });
    }

    /**
     * 支付方法
     * 
     * @param item
     */
    public void payDownjoySDK(StoreItem item) {
        // Without an initialised SDK (no network at setup) the purchase fails at once.
        if (downjoy == null) {
            GameAPI.outputResponse(11, formatCppData(1, null), purchaseListener);
            return;
        }

        // The order id is computed once and shared by the activity notice, the payment dialog and
        // the success answer, so all three carry the same value.
        final String appOrderId = formatDataCustomInfo(item);

        if (getCurrentActivity() instanceof RCocos2dxActivity) {
            try {
                // The total price goes in as a decimal string. Any failure while building or
                // delivering this notice is swallowed, so the payment dialog still opens.
                JSONObject json = getMarketActionType("pay", "0", "", "", "", "", "",
                        "", "", new StringBuilder(String.valueOf(item
                        .getTotalPrice())).toString(), item.getID(),
                        "", item.getGoldNum(), appOrderId);
                ((RCocos2dxActivity)getCurrentActivity()).onMarketForPayment(json);
            } catch (Exception e) {
            }
        }

        // Downjoy IAP
        downjoy.openPaymentDialog(
                getCurrentActivity(),
                (float) getTotalPrice(item), item.getName(), appOrderId,
                new CallbackListener() {

                    private static final long serialVersionUID = 1L;

                    // On success the game and the activity receive only the app's own order
                    // id. The SDK's orderNo is not forwarded.
                    public void onPaymentSuccess(String orderNo) {
                        GameAPI.outputResponse(11, formatCppData(0, appOrderId), purchaseListener);
                        if (getCurrentActivity() instanceof RCocos2dxActivity) {
                            try {
                                JSONObject json = new JSONObject();
                                json.putOpt("orderid", appOrderId);
                                ((RCocos2dxActivity)getCurrentActivity()).onMarketForPaymentSuccess(json);
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onPaymentError(DownjoyError err, String orderNo) {
                        super.onPaymentError(err, orderNo);
                        // A payment error answers status 1 with no data; the SDK's orderNo is not
                        // used.
                        GameAPI.outputResponse(11, formatCppData(1, null), purchaseListener);
                    }

                    @Override
                    public void onError(Error err) {
                        super.onError(err);
                        String errMsg = err.getMessage();
                        // General SDK errors during payment go to GameAPI.errorHandler with code
                        // 6.
                        GameAPI.errorHandler(6, errMsg);
                    }

                });
    }

    /**
     * 注销方法
     */
    public void logoutDownjoySDK() {
        // Without an initialised SDK no one is logged in.
        if (downjoy == null) {
            return;
        }
        // Downjoy Logout
        downjoy.logout(getCurrentActivity(), new CallbackListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onLogoutSuccess() {
                super.onLogoutSuccess();
            }

            @Override
            public void onLogoutError(DownjoyError error) {
                super.onLogoutError(error);
            }

            @Override
            public void onError(Error error) {
                super.onError(error);
            }
        });
    }

    @Override
    public String gameLoginCallback(JSONObject data) {
        if(getCurrentActivity() instanceof RCocos2dxActivity){
            ((RCocos2dxActivity)getCurrentActivity()).onMarketSetAccount(data);
        }
        return "";
    }

    @Override
    public String forceUpdateApp(JSONObject data, ActionListener listener) {
        String updateUrl = data.optString("updateUrl");
        // Without an updateUrl the game's page in the market is opened.
        if (updateUrl.equals("")) {
            updateUrl = "market://details?id=" + parent.getPackageName();
        }
        // The intent opens the URL in whichever app handles it, for example the market app for a
        // market: link or a browser for an http link.
        Uri uri = Uri.parse(updateUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(intent);
        return "";
    }

    /**
     * 检查网络，无网络时弹出设置/退出对话框
     */
    public boolean checkNetwork() {
        boolean isNetWorkTrue;
        // The current activity serves both for the check and as the dialog's context. The dialog
        // does not block, so false is returned while it is still on screen.
        if (!APNUtil.isNetworkAvailable(getCurrentActivity())) {
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(
                    getCurrentActivity());
            aBuilder.setMessage("网络未连接，请设置网络");
            aBuilder.setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            // Settings open with request code 0. Nothing in this class re-checks
                            // the network on return, so the SDK is initialised on the next login.
                            getCurrentActivity().startActivityForResult(intent, 0);
                        }
                    });
            aBuilder.setNegativeButton("退出",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the whole process at once, without running destroy.
                            System.exit(0);
                        }
                    });
            aBuilder.show();
            isNetWorkTrue = false;
        } else {
            isNetWorkTrue = true;
        }
        return isNetWorkTrue;
    }
}
