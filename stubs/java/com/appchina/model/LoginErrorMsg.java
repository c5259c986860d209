/*
 * Stand-in for the AppChina user SDK class LoginErrorMsg, because the SDK and its server cannot be
 * had here. It carries the reason the stand-in AccountManager gives for a sign-in that did not happen.
 */
package com.appchina.model;

public class LoginErrorMsg extends ErrorMsg {
    public LoginErrorMsg(int status, String message) {
        super(status, message);
    }
}
