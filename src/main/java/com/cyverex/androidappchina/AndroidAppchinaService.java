/*
 * Connects the game's PlatformService contract to the AppChina account SDK and the iapppay payment
 * SDK. setup reads app_id and app_key from manifest meta data, opens the splash screen,
 * initialises payments and reports an init result at once. The floating toolbar is created only
 * when the splash animation ends, so showBar and hideBar check it for null. login and purchase
 * store their listeners in inherited fields and answer later from SDK callbacks. appId and appKey
 * are set in setup and must exist before purchase builds its signed request.
 */
package com.cyverex.androidappchina;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;
import com.appchina.usersdk.Account;
import com.appchina.usersdk.AccountCenterListener;
import com.appchina.usersdk.AccountManager;
import com.appchina.usersdk.CallBackListener;
import com.appchina.usersdk.SplashListener;
import com.appchina.usersdk.YYHToolBar;
import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidAppchinaService extends PlatformService {

  /**
   * Holds the app_id meta value without its first character; SDKApi.init and the appid pay
   * parameter both use it.
   */
  private String appId;
  /**
   * Key that signs the pay request parameters in purchase.
   */
  private String appKey;
  /**
   * Null until the splash animation finishes; login success and logout reach it only through the
   * null-checked helpers.
   */
  private YYHToolBar mYyhToolBar;

  @Override
  public double getTotalPrice(StoreItem item) {
    // When GameAPI.tuType is set the total is multiplied by 100 and rounded, so 6.0 becomes 600.0
    // and 0.29 becomes 29.0; purchase casts this to int, so 6.5 becomes 650.
    return GameAPI.tuType ? Math.round(item.getTotalPrice() * 100) : item.getTotalPrice();
  }

  @Override
  public String getPlatformPrefix() {
    return "YYH_";
  }

  @Override
  public void setup(Activity _parent, ActionListener listener) {

    parent = _parent;
    initListener = listener;

    /*
     * 初始化
     */
    initAppChinaSDK();

    // Status 0 is sent before the splash or any SDK callback has run, so the game is told setup
    // succeeded right away.
    JSONObject initResult = formatCppData(0, null);
    GameAPI.outputResponse(19, initResult, initListener);

  }

  private void initAppChinaSDK() {
    appId = RayMetaUtil.getMetaValue(parent, "app_id", "string").substring(1);

    appKey = RayMetaUtil.getMetaValue(parent, "app_key", "string");

    // 2.打开闪屏页
    AccountManager.openYYHSplash(parent, 1, 2000, new SplashListener() {
      @Override
      public void onAnimOver() {
        mYyhToolBar = new YYHToolBar(getCurrentActivity(), 2, 2, 1, false,
            new AccountCenterListener() {
              @Override
              public void onLogout() {
                // The logout event goes out after 100 ms on a timer thread, and the timer cancels
                // itself after its one task so that thread ends.
                final Timer timer = new Timer();
                TimerTask t = new TimerTask() {
                  @Override
                  public void run() {
                    GameAPI.outputResponse(9010, null);
                    timer.cancel();
                  }
                };
                timer.schedule(t, 100);
              }
            });
      }
    });

    // 3.初始化SDK
    SDKApi.init(parent, 1, appId);
  }

  @Override
  public String login(JSONObject data, ActionListener listener) {
    loginListener = listener;
    // 4.打开登陆页面
    AccountManager.openYYHLoginActivity(getCurrentActivity(), 1, new CallBackListener() {
      // 登录成功
      @Override
      public void onLoginSuccess(Activity loginActivity, Account aAccount) {
        // The account ticket is passed as the session token, and the current milliseconds are
        // passed as the login time.
        JSONObject outputData = formatDataLoginData(aAccount.ticket, "", aAccount.openName,
            System.currentTimeMillis() + "", "", "4", 1, getPlatformPrefix(), "", "", "");

        JSONObject resultlogin = formatCppData(0, outputData);
        GameAPI.outputResponse(13, resultlogin, loginListener);

        // The SDK hands over its own login activity, so it is finished here before the toolbar is
        // shown.
        loginActivity.finish();
        showBar();
      }

      // 登录失败
      @Override
      public void onLoginError(Activity loginActivity, LoginErrorMsg aErrormsg) {
        // Both failure callbacks send status 1 under the same response code as success, so the
        // game tells the outcomes apart only by status.
        JSONObject loginCancel = formatCppData(1, null);
        GameAPI.outputResponse(13, loginCancel, loginListener);
      }

      @Override
      public void onError(Activity loginActivity, ErrorMsg aErrorMsg) {
        JSONObject loginCancel = formatCppData(1, null);
        GameAPI.outputResponse(13, loginCancel, loginListener);
      }
    });
    return super.login(data, listener);

  }

  @Override
  public String purchase(final StoreItem item, ActionListener listener) {
    purchaseListener = listener;
    // The pay request is built and started on the UI thread, so purchase returns before any
    // payment begins.
    getCurrentActivity().runOnUiThread(new Runnable() {

      @Override
      public void run() {
        PayRequest paymentRequest = new PayRequest();
        paymentRequest.addParam("appid", appId); // 分配给CP的appId
        paymentRequest.addParam("waresid", item.itemIndex()); // 道具ID
        paymentRequest.addParam("quantity", 1); // 数量
        paymentRequest.addParam("exorderno", item.getServerTimestamp()); // 一个订单号
        // The int cast drops any fraction left when tuType is off, so a total of 6.5 would be sent
        // as 6.
        paymentRequest.addParam("price", (int) getTotalPrice(item)); // 价格
        final String appOrderId = formatDataCustomInfo(item);
        paymentRequest.addParam("cpprivateinfo", appOrderId); // CP的订单信息
        String paramUrl = paymentRequest.genSignedUrlParamString(appKey);
        // 打开支付页面
        SDKApi.startPay(getCurrentActivity(), paramUrl, new IPayResultCallback() {

          @Override
          public void onPayResult(int resultCode, String signvalue, String resultInfo) {
            // Result code 0 returns the order info built above; any other code reports status 1
            // with no data.
            GameAPI.outputResponse(11, resultCode == 0 ? formatCppData(0, appOrderId)
                : formatCppData(1, null), purchaseListener);
          }
        });
      }
    });

    // The purchase result reaches purchaseListener from the pay result callback.
    return "";
  }

  @Override
  public void destroy() {

  }

  @Override
  public String logout(JSONObject data, ActionListener listener) {
    // 关闭浮点
    hideBar();
    return super.logout(data, listener);
  }

  private void showBar() {
    if (mYyhToolBar != null) {
      mYyhToolBar.show();
    }
  }

  private void hideBar() {
    if (mYyhToolBar != null) {
      mYyhToolBar.hide();
    }
  }

  @Override
  public String forceUpdateApp(JSONObject data, ActionListener listener) {
    // optString gives an empty string when the key is missing, so an absent and an empty updateUrl
    // both take the fallback below.
    String updateUrl = data.optString("updateUrl");
    // Without an updateUrl the game's page in the market is opened.
    if (updateUrl.equals("")) {
      updateUrl = "market://details?id=" + parent.getPackageName();
    }
    Uri uri = Uri.parse(updateUrl);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    getCurrentActivity().startActivity(intent);
    return "";
  }
}
