/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookOperationCanceledException,
 * because the SDK cannot be had here. The local stand-in reports with it when the user cancels
 * (standin.LocalChannel.loginCancelled) a sign-in, a permission request or a dialog.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    private static final long serialVersionUID = 1L;

    public FacebookOperationCanceledException() {
        super();
    }

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
