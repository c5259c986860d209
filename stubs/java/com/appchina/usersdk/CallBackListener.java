/*
 * Stand-in for the AppChina user SDK interface CallBackListener, because the SDK and its server
 * cannot be had here. The stand-in AccountManager calls it synchronously with the sign-in result.
 */
package com.appchina.usersdk;

import android.app.Activity;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;

public interface CallBackListener {
    void onLoginSuccess(Activity loginActivity, Account account);

    void onLoginError(Activity loginActivity, LoginErrorMsg errorMsg);

    void onError(Activity loginActivity, ErrorMsg errorMsg);
}
