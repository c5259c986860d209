/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.Session, because the SDK and the
 * Facebook service cannot be had here. Opening shows no login screen: it signs in at once with the
 * local account of standin.LocalChannel (or the token cached in the Context's SharedPreferences),
 * grants the permissions asked for, and calls the status callbacks on the caller's thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.LocalChannel;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        private StatusCallback callback;

        /**
         * The activity is only checked for null and not kept, unlike the SDK's OpenRequest, which
         * keeps it to start the login activity.
         */
        public OpenRequest(Activity activity) {
            if (activity == null) {
                throw new IllegalArgumentException("activity");
            }
        }

        public final OpenRequest setCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            if (activity == null) {
                throw new IllegalArgumentException("activity");
            }
            this.permissions = permissions != null ? new ArrayList<String>(permissions) : new ArrayList<String>();
        }
    }

    private static final String TAG = "Facebook";
    private static final String PREFS = "com.facebook.standin.Session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_STATE = "state";
    private static final String BUNDLE_KEY = "com.facebook.standin.Session";
    /** Granted with every sign-in. */
    private static final String BASIC_PERMISSION = "public_profile";

    private static Session activeSession;

    private final Context context;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state;
    private String token;
    private String userId;
    private String userName;
    private final List<String> permissions = new ArrayList<String>();

    /** A new session; it holds the cached token, if one was stored by an earlier sign-in. */
    public Session(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        SharedPreferences prefs = prefs(this.context);
        String cached = prefs.getString(KEY_TOKEN, null);
        if (cached != null) {
            setUser(cached, prefs.getString(KEY_UID, null), prefs.getString(KEY_NAME, null),
                    split(prefs.getString(KEY_PERMISSIONS, "")));
            state = SessionState.CREATED_TOKEN_LOADED;
        } else {
            state = SessionState.CREATED;
        }
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * A new active session, opened with the cached token or, when allowLoginUI, by signing in;
     * null (and nothing changed) when there is no cached token and no sign-in is allowed.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        if (session.state != SessionState.CREATED_TOKEN_LOADED && !allowLoginUI) {
            return null;
        }
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    /**
     * The active session opened from the cached token: the current one when it is open with that
     * token, else a new one. Null when no token was cached.
     */
    public static Session openActiveSessionFromCache(Context context) {
        String cached = prefs(context).getString(KEY_TOKEN, null);
        if (cached == null) {
            return null;
        }
        synchronized (Session.class) {
            Session current = activeSession;
            if (current != null && current.isOpened() && cached.equals(current.getAccessToken())) {
                return current;
            }
        }
        Session session = new Session(context);
        setActiveSession(session);
        session.open(null);
        return session;
    }

    /** The session saved in the bundle by saveSession, with the callback added; null when none was saved. */
    public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy,
            StatusCallback callback, Bundle bundle) {
        // The cachingStrategy argument is never read: the restored session reads and writes the
        // same SharedPreferences file as every other session here, whereas the SDK caches the
        // restored session's token through a non-null strategy passed here.
        Bundle saved = bundle != null ? bundle.getBundle(BUNDLE_KEY) : null;
        if (saved == null) {
            return null;
        }
        Session session = new Session(context);
        synchronized (session) {
            String savedToken = saved.getString(KEY_TOKEN);
            ArrayList<String> savedPermissions = saved.getStringArrayList(KEY_PERMISSIONS);
            session.setUser(savedToken, saved.getString(KEY_UID), saved.getString(KEY_NAME),
                    savedPermissions != null ? savedPermissions : new ArrayList<String>());
            SessionState savedState = SessionState.valueOf(saved.getString(KEY_STATE, SessionState.CREATED.name()));
            if (savedState.isClosed()) {
                session.state = SessionState.CLOSED;
            } else if (savedToken == null) {
                session.state = SessionState.CREATED;
            } else {
                session.state = savedState.isOpened() ? SessionState.OPENED : SessionState.CREATED_TOKEN_LOADED;
            }
        }
        session.addCallback(callback);
        Log.i(TAG, "session restored: " + session.getState());
        return session;
    }

    /** Saves the session's state, token and permissions in the bundle. */
    public static void saveSession(Session session, Bundle bundle) {
        if (session == null || bundle == null) {
            return;
        }
        Bundle saved = new Bundle();
        synchronized (session) {
            saved.putString(KEY_STATE, session.state.name());
            saved.putString(KEY_TOKEN, session.token);
            saved.putString(KEY_UID, session.userId);
            saved.putString(KEY_NAME, session.userName);
            saved.putStringArrayList(KEY_PERMISSIONS, new ArrayList<String>(session.permissions));
        }
        bundle.putBundle(BUNDLE_KEY, saved);
    }

    public final void openForRead(OpenRequest openRequest) {
        open(openRequest != null ? openRequest.callback : null);
    }

    /** Grants the permissions at once (or reports the user's cancel) and calls the callbacks. */
    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        SessionState now;
        Exception exception = null;
        synchronized (this) {
            if (!state.isOpened()) {
                throw new UnsupportedOperationException(
                        "Session: an attempt was made to request new permissions for a session that is not open.");
            }
            if (LocalChannel.loginCancelled) {
                exception = new FacebookOperationCanceledException("User canceled the permission request.");
            } else {
                for (String permission : newPermissionsRequest.permissions) {
                    if (!permissions.contains(permission)) {
                        permissions.add(permission);
                    }
                }
                state = SessionState.OPENED_TOKEN_UPDATED;
                storeInCache();
            }
            now = state;
        }
        Log.i(TAG, "new permissions " + newPermissionsRequest.permissions + ": "
                + (exception != null ? "cancelled" : "granted, now " + getPermissions()));
        notifyCallbacks(now, exception);
    }

    /** Closes the session and forgets its token here and in the cache. */
    public final void closeAndClearTokenInformation() {
        boolean changed;
        synchronized (this) {
            // Only this stub's preferences file is cleared; the SDK also clears the Facebook web
            // cookies when it clears the token information.
            prefs(context).edit().clear().commit();
            setUser(null, null, null, Collections.<String>emptyList());
            changed = !state.isClosed();
            state = SessionState.CLOSED;
        }
        Log.i(TAG, "session closed, token cleared");
        if (changed) {
            notifyCallbacks(SessionState.CLOSED, null);
        }
    }

    /** No login activity is ever started by this stand-in, so there is no result to take. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public final void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public final synchronized SessionState getState() {
        return state;
    }

    public final synchronized boolean isOpened() {
        return state.isOpened();
    }

    public final synchronized boolean isClosed() {
        return state.isClosed();
    }

    /** The token, or null when the session holds none. */
    public final synchronized String getAccessToken() {
        return token;
    }

    public final synchronized List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    synchronized String getUserId() {
        return userId;
    }

    synchronized String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "{Session state:" + getState() + ", token:" + (getAccessToken() == null ? "null" : "ACCESS_TOKEN_REMOVED")
                + ", permissions:" + getPermissions() + "}";
    }

    /** CREATED -> OPENING -> OPENED (signed in or from the cache), or CLOSED_LOGIN_FAILED when the user cancels. */
    private void open(StatusCallback callback) {
        addCallback(callback);
        boolean fromCache;
        synchronized (this) {
            if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
                throw new UnsupportedOperationException(
                        "Session: an attempt was made to open a session that is " + state + ".");
            }
            fromCache = state == SessionState.CREATED_TOKEN_LOADED;
            state = SessionState.OPENING;
        }
        notifyCallbacks(SessionState.OPENING, null);

        Exception exception = null;
        SessionState now;
        synchronized (this) {
            if (!fromCache && LocalChannel.loginCancelled) {
                state = SessionState.CLOSED_LOGIN_FAILED;
                exception = new FacebookOperationCanceledException("User canceled log in.");
            } else {
                if (!fromCache) {
                    LocalChannel.Account account = LocalChannel.signIn("facebook");
                    setUser(account.token, account.uid, account.name, Arrays.asList(BASIC_PERMISSION));
                }
                state = SessionState.OPENED;
                storeInCache();
            }
            now = state;
        }
        Log.i(TAG, "session " + now + (fromCache ? " from the cached token" : "") + ", user " + getUserId());
        notifyCallbacks(now, exception);
    }

    private void setUser(String token, String userId, String userName, List<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.permissions.clear();
        this.permissions.addAll(permissions);
    }

    private void storeInCache() {
        prefs(context).edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_UID, userId)
                .putString(KEY_NAME, userName)
                .putString(KEY_PERMISSIONS, TextUtils.join(",", permissions))
                .commit();
    }

    private void notifyCallbacks(SessionState now, Exception exception) {
        List<StatusCallback> copy;
        synchronized (callbacks) {
            copy = new ArrayList<StatusCallback>(callbacks);
        }
        for (StatusCallback callback : copy) {
            callback.call(this, now, exception);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<String> split(String joined) {
        List<String> list = new ArrayList<String>();
        if (joined != null) {
            for (String part : joined.split(",")) {
                if (part.length() > 0) {
                    list.add(part);
                }
            }
        }
        return list;
    }
}
