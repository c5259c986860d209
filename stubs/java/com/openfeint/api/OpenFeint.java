/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

import com.openfeint.api.resource.CurrentUser;

import java.io.File;

/** Entry point of the local game network, which runs in-process and keeps its data on the device. */
public class OpenFeint {
    private static final String TAG = "OpenFeint";
    private static volatile CurrentUser currentUser;
    /** What initializeWithoutLoggingIn was given, for a later login from the dashboard. */
    private static Context sContext;
    private static OpenFeintSettings sSettings;
    private static OpenFeintDelegate sDelegate;

    /**
     * Starts the network and logs in this device's player, whose identity and data live in
     * files/openfeint under the app's files dir (in memory only when there is no such dir).
     */
    public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
        File files = context == null ? null : context.getFilesDir();
        CurrentUser user = new CurrentUser(files == null ? null : new File(files, "openfeint"));
        currentUser = user;
        Log.i(TAG, settings.name + ": " + user.name + " (" + user.userID() + ") logged in");
        if (delegate != null) delegate.userLoggedIn(user);
    }

    /** Starts the network with nobody logged in; every request then fails with "not logged in". */
    public static void initializeWithoutLoggingIn(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
        currentUser = null;
        sContext = context;
        sSettings = settings;
        sDelegate = delegate;
        Log.i(TAG, settings.name + ": started without logging in");
    }

    /** Logs in this device's player as initialize does; the dashboard calls it when nobody is logged in. */
    public static void login() {
        initialize(sContext, sSettings, sDelegate);
    }

    public static boolean isUserLoggedIn() {
        return currentUser != null;
    }

    /** The logged-in player, or null. */
    public static CurrentUser getCurrentUser() {
        return currentUser;
    }

    /** The network is in-process, so it is always reachable. */
    public static boolean isNetworkConnected() {
        return true;
    }

    /** Nothing is ever pending: every request is applied at once. */
    public static void trySubmitOfflineData() {
    }
}
