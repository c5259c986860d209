/*
 * Stand-in for the Downjoy SDK class CallbackListener, because the SDK and its server cannot be had
 * here: the game overrides the hooks it needs and the local Downjoy calls them synchronously.
 */
package com.downjoy;

import android.os.Bundle;

import java.io.Serializable;

public abstract class CallbackListener implements Serializable {
    private static final long serialVersionUID = 1L;

    public void onLoginSuccess(Bundle result) {
    }

    public void onLoginError(DownjoyError error) {
    }

    public void onPaymentSuccess(String orderNo) {
    }

    public void onPaymentError(DownjoyError error, String orderNo) {
    }

    public void onLogoutSuccess() {
    }

    public void onLogoutError(DownjoyError error) {
    }

    public void onError(Error error) {
    }
}
