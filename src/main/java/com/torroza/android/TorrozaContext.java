/*
 * Relays ad events between the SDK and its host: subclasses supply the activity, view, position
 * and readiness, and receive calls when an ad is shown, expanded, restored, clicked or fails.
 * Static helpers serve device data from one shared Context, which every helper reads and which
 * must be set before any of them runs. Hashed ANDROID_ID, IMEI and MAC values are computed
 * together once and cached, as is the carrier name. A timer refreshes the last known location, and
 * a helper opens URLs in an external viewer.
 */
package com.torroza.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.torroza.android.interstitial.InterstitialLayout;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relaying context between the SDK and owning activity.
 */
public abstract class TorrozaContext {
  public abstract boolean  showAd(Ad ad);
  public abstract Activity getActivity();
  public abstract boolean  mm4rmExpanded(Ad ad);
  public abstract void mm4rmRestored(Ad ad);
  public abstract void failed();
  public abstract InterstitialLayout interstitialLayout();
  public abstract boolean readyForAdFetch();
  public abstract boolean         visible();
  public abstract View getView();
  public abstract String getPosition();
  public abstract void SDKAdVisible(boolean b);
  public abstract void nudgeAdFetcher();
  /**
   * Optional hooks: the base returns no Handler and ignores clicks, so subclasses override them
   * only when they need to.
   */
  public          Handler getHandler() { return null; }
  public          void clicked() {}
  /**
   * Shared by all static helpers; geolocation, hashed ids, operator lookup and browser launch each
   * dereference it.
   */
  static Context context;

  // --------------------------------------------------
  // Device id support
  // --------------------------------------------------
  static String locationProvider = null;

  /**
   * Returns null for a null or empty string, or if MD5 is unavailable; otherwise the 16 digest
   * bytes, each turned into text by OrmmaAd.toHex and concatenated in order.
   */
  static String hashMD5(String str) {
    String ret = null;
    try {
      if (str != null && str.length() > 0) {
        MessageDigest md = MessageDigest.getInstance("MD5");

        md.update(str.getBytes());
        byte[] digest = md.digest();

        StringBuffer result = new StringBuffer();
        char [] buf = new char[2];

        for (int i = 0; i < digest.length; i++) {
          // Masking turns the signed byte into 0..255, e.g. byte -16 becomes 240; the two-char
          // buffer is reused for every byte.
          result.append(OrmmaAd.toHex(digest[i] & 0xff, buf));
        }
        ret = result.toString();
      }
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Same steps as hashMD5 but over the 20-byte SHA-1 digest, with the same null results for empty
   * input or a missing algorithm.
   */
  static String hashSHA1(String str) {
    String ret = null;
    try {
      if (str != null && str.length() > 0) {
        MessageDigest md = MessageDigest.getInstance("SHA-1");

        md.update(str.getBytes());
        byte[] digest = md.digest();

        StringBuffer result = new StringBuffer();
        char [] buf = new char[2];

        for (int i = 0; i < digest.length; i++) {
          result.append(OrmmaAd.toHex(digest[i] & 0xff, buf));
        }
        ret = result.toString();
      }
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
  return ret;
  }

  //--------------------------------------------------
  // Coordinates
  //--------------------------------------------------
  static Location coordinates;
  /**
   * Null until the geolocation timer has run once, and stays null while the provider has no last
   * known fix.
   */
  public static Location getCoordinates() {
    return coordinates;
  }

  private static Timer geolocationTimer;
  /**
   * Only the first call creates the timer, so repeated calls are harmless; the task first runs
   * after 100 ms and then every 1,200,000 ms (1000*60*20, twenty minutes), reading
   * locationProvider anew each time.
   */
  public static void startGeolocation () {
    if (geolocationTimer == null) {
      geolocationTimer = new Timer();
      geolocationTimer.scheduleAtFixedRate (new TimerTask () {
        @Override
        public void run() {
          LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
          coordinates = mgr.getLastKnownLocation(locationProvider);
        }
      }, 100, 1000 * 60 * 20);
    }
  }

  //--------------------------------------------------
  // Device hashed ids
  //--------------------------------------------------
  static class HashedIDs {
    String md5Uuid;
    String sha1Uuid;
    String md5IMEI;
    String sha1IMEI;
    String md5MAC;
    String sha1MAC;

    /**
     * Runs once through getHashedIDs and fills all six fields from the device state at that
     * moment.
     */
    HashedIDs() {

      // ANDROID_ID
      ContentResolver cr = context.getContentResolver();
      String deviceUuid = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);

      // No ANDROID_ID: treated as an emulator
      if (deviceUuid == null) {
        md5Uuid = "emulator";
        sha1Uuid = "emulator";
      } else {
        this.md5Uuid = TorrozaContext.hashMD5(deviceUuid);
        this.sha1Uuid = TorrozaContext.hashSHA1(deviceUuid);
      }

      TorrozaLog.v("MD5 hashed ANDROID_ID=" + this.md5Uuid);
      TorrozaLog.v("SHA-1 hashed ANDROID_ID=" + this.sha1Uuid);

      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      // IMEI; any failure leaves the IMEI hashes unset
      try {
        String imei = tm.getDeviceId();
        if (imei != null) {
          // Lowercased so IMEI hashes always reach callers in lowercase form.
          this.md5IMEI = TorrozaContext.hashMD5(imei).toLowerCase();
          this.sha1IMEI = TorrozaContext.hashSHA1(imei).toLowerCase();
          TorrozaLog.v("MD5 hashed IMEI=" + this.md5IMEI);
          TorrozaLog.v("SHA-1 hashed IMEI=" + this.sha1IMEI);
        }
      } catch (Exception e){

      }
      if ( this.md5IMEI == null)   {  // Likely missing permission
        TorrozaLog.w("Unable to get IMEI: No 'android.permission.READ_PHONE_STATE' permission?");
      }

    // MAC hashes become empty strings when this permission is denied, whereas failed IMEI lookups
    // leave their hashes null; callers see different values for the two cases.
    boolean bPermission = TorrozaContext.context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED;
      TorrozaLog.v("ACCESS_WIFI_STATE permission " + ((bPermission) ? "granted" : "denied"));
      if (bPermission) {
        WifiManager wifi = (WifiManager) TorrozaContext.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        String macAddr = wifiInfo.getMacAddress();
        TorrozaLog.v("MAC address " + macAddr);
        // A null MAC address yields null hashes, because hashMD5 and hashSHA1 return null for null
        // input.
        this.md5MAC = TorrozaContext.hashMD5(macAddr);
        this.sha1MAC = TorrozaContext.hashSHA1(macAddr);
      }
      else {
        this.md5MAC = "";
        this.sha1MAC = "";
      }
      TorrozaLog.v("MD5 hashed MAC=" + this.md5MAC);
      TorrozaLog.v("SHA-1 hashed MAC=" + this.sha1MAC);
    }

  }

  private static HashedIDs hashedIDs;
  /**
   * Built on the first getter call and then reused, so later changes to permissions or network
   * state are not reflected.
   */
  private static HashedIDs getHashedIDs() {
    if (hashedIDs == null) {
      hashedIDs = new HashedIDs();
    }
    return hashedIDs;
  }

  /**
   * Each getter goes through getHashedIDs, so the first of them to run triggers the full lookup of
   * all six hashes.
   */
  public static String getMD5Uuid() {
    return getHashedIDs().md5Uuid;
  }

  public static String getMD5IMEI() {
    return getHashedIDs().md5IMEI;
  }

  public static String getMD5MAC() {
    return getHashedIDs().md5MAC;
  }

  public static String getSHA1Uuid() {
    return getHashedIDs().sha1Uuid;
  }

  public static String getSHA1IMEI() {
    return getHashedIDs().sha1IMEI;
  }

  public static String getSHA1MAC() {
    return getHashedIDs().sha1MAC;
  }

  // --------------------------------------------------
  // Device Operator
  // --------------------------------------------------
  private static String operator;
  /**
   * Caches any non-null result, including an empty name; a null result is not cached, so the
   * telephony service is queried again on the next call.
   */
  public static String getOperator() {
    if (operator == null) {


      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      operator = telephonyManager.getNetworkOperatorName();
    }
    return operator;
  }

  //--------------------------------------------------
  // Graphics
  //--------------------------------------------------
  public static float s_Dip2Px;
  public static int   s_LandscapeWidth  = 0;
  public static int   s_LandscapeHeight = 0;
  /**
   * Volatile so a value written on one thread is seen by readers on other threads.
   */
  public static volatile String s_UserAgent;

  //--------------------------------------------------
  // launch browser
  //--------------------------------------------------
  public static void launchBrowser(String url, String tag) {
    // A null URL is ignored. NEW_TASK is needed because the shared context need not be an
    // Activity, and starting an activity from a non-Activity Context requires that flag. Any
    // failure, such as no app handling the URI, is logged under the caller's tag and swallowed.
    if (url != null) {
      Intent intent= new Intent( Intent.ACTION_VIEW, Uri.parse(url));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try{
        context.startActivity(intent);
      } catch (Exception e) {
        TorrozaLog.w(tag, "Launch browser: " + e.getMessage() + ":" + e.toString());
      }
    }
  }

}
