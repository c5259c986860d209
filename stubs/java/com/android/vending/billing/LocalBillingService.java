/*
 * Stand-in for the Play Store's billing service: the Play Store cannot be had here. It keeps the
 * items owned in memory. Every purchase answers unpaid (user canceled) unless setPaid(true) was
 * called, which only a test's own call does.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocalBillingService extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context mContext;
    private final Map<String, String> mOwned = new LinkedHashMap<String, String>();
    private boolean mPaid;
    private int mNextOrder = 1;
    /** The request code of the next buy screen: PendingIntents that differ only in extras are one. */
    private int mNextBuyScreen = 1;

    public LocalBillingService(Context context) {
        mContext = context;
    }

    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buy = new Intent(Intent.ACTION_VIEW).setPackage("com.android.vending").putExtra("sku", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, mNextBuyScreen++, buy, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** The result the store's buy screen hands back for sku: a paid purchase is owned from then on. */
    public Intent purchaseResult(String packageName, String sku) throws JSONException {
        Intent data = new Intent();
        if (!mPaid) {
            data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return data;
        }
        String token = packageName + ":" + sku + ":" + mNextOrder;
        JSONObject purchase = new JSONObject()
                .put("orderId", "local." + mNextOrder++)
                .put("packageName", packageName)
                .put("productId", sku)
                .put("purchaseToken", token);
        mOwned.put(token, purchase.toString());
        data.putExtra("RESPONSE_CODE", RESULT_OK);
        data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        // The signature is empty, while the Play Store signs the purchase data.
        data.putExtra("INAPP_DATA_SIGNATURE", "");
        return data;
    }


    /**
     * Type, packageName and continuationToken are ignored: every owned item comes back in one
     * page.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>(mOwned.values());
        ArrayList<String> signatures = new ArrayList<String>();
        for (String purchase : data) {
            try {
                items.add(new JSONObject(purchase).getString("productId"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            signatures.add("");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
