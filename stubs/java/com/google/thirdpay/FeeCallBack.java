/*
 * Stand-in for the Uucun third-pay SDK interface FeeCallBack, because the SDK and its server cannot
 * be had here: the local AppConnect calls it synchronously through the steps of one pay.
 */
package com.google.thirdpay;

public interface FeeCallBack {
    void onStart();

    void onOrderSuccess();

    void onOrderError(int code, String msg);

    void onSuccess();

    void onError(int code, String msg);

    void onResult(int code, String msg);
}
