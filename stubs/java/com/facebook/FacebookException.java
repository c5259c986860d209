/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookException, because the SDK
 * cannot be had here. It is the plain unchecked error the local Facebook stand-in reports with.
 */
package com.facebook;

/**
 * Unlike the SDK's class, no constructor here takes a cause.
 */
public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
