/*
 * Stand-in for the AppChina user SDK class ErrorMsg, because the SDK and its server cannot be had
 * here. It only carries a status code and message from the stand-in AccountManager.
 */
package com.appchina.model;

public class ErrorMsg {
    public final int status;
    public final String message;

    public ErrorMsg(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
