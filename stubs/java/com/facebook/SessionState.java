/*
 * Stand-in for the Facebook Android SDK 3.x enum com.facebook.SessionState, because the SDK cannot
 * be had here. It holds the states the local Session moves through (no login screen is involved).
 */
package com.facebook;

public enum SessionState {
    /** New, no token. */
    CREATED(false, false),
    /** New, a token was found in the local cache; opening needs no sign-in. */
    CREATED_TOKEN_LOADED(false, false),
    /** Opening is under way. */
    OPENING(false, false),
    /** Signed in. */
    OPENED(true, false),
    /** Signed in, and the granted permissions changed. */
    OPENED_TOKEN_UPDATED(true, false),
    /** Sign-in failed or was cancelled by the user. */
    CLOSED_LOGIN_FAILED(false, true),
    /** Closed after being open. */
    CLOSED(false, true);

    private final boolean opened;
    private final boolean closed;

    SessionState(boolean opened, boolean closed) {
        this.opened = opened;
        this.closed = closed;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return closed;
    }
}
