package com.telvavan.tankhero;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play billing v3: binds the billing service while the activity lives and claims the results of
 * its own buy requests, consuming what was bought.
 */
public class BillingManagerV3 {
    public static final int REQUEST_CODE_PURCHASE = 10001;
    private static final int API_VERSION = 3;
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    
    private static Activity mActivity;
    private static IInAppBillingService mService;
    
    private static ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };
    
    public static void onCreate(Activity aActivity) {
        mActivity = aActivity;
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        aActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Returns true when the result answers this manager's own buy request; a paid one is consumed.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode != REQUEST_CODE_PURCHASE) {
            return false;
        }
        int responseCode = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        if(resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK && purchaseData != null && mService != null) {
            try {
                JSONObject purchase = new JSONObject(purchaseData);
                mService.consumePurchase(API_VERSION, mActivity.getPackageName(), purchase.optString("purchaseToken"));
            } catch (JSONException e) {
                Log.d("BillingManagerV3", "Bad purchase data " + e.getMessage());
            } catch (RemoteException e) {
                Log.d("BillingManagerV3", "Consume failed " + e.getMessage());
            }
        }
        Log.d("BillingManagerV3", "Purchase result " + resultCode + ", response " + responseCode);
        return true;
    }
    
    public static void onDestroy() {
        if(mActivity != null) {
            mActivity.unbindService(mServiceConn);
        }
        mActivity = null;
        mService = null;
    }
}
