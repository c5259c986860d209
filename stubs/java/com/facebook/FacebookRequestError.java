/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookRequestError, because the SDK
 * and the Facebook servers cannot be had here. It carries the error the local in-memory graph answers
 * a Request with (no open session, missing permission, unknown path).
 */
package com.facebook;

/**
 * Unlike the SDK's class, no HTTP status or error category is kept.
 */
public final class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}";
    }
}
