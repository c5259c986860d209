/*
 * Stand-in for the iapppay SDK interface IPayResultCallback, because the SDK and its server cannot
 * be had here. The stand-in SDKApi.startPay calls it synchronously with the pay result.
 */
package com.iapppay.mpay.ifmgr;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
