/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.openfeint.api.resource.CurrentUser;

import java.io.File;

/** Entry point of the local game network, which runs in-process and keeps its data on the device. */
public class OpenFeint {
    private static final String TAG = "OpenFeint";
    private static volatile CurrentUser currentUser;
    /** What the network was started with, for a later login or logout from the dashboard. */
    private static Context sContext;
    private static OpenFeintSettings sSettings;
    private static OpenFeintDelegate sDelegate;

    /**
     * Starts the network and logs in this device's player, whose identity and data live in
     * files/openfeint under the app's files dir (in memory only when there is no such dir).
     */
    public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
        sContext = context;
        sSettings = settings;
        sDelegate = delegate;
        File files = context == null ? null : context.getFilesDir();
        CurrentUser user = new CurrentUser(files == null ? null : new File(files, "openfeint"));
        currentUser = user;
        Log.i(TAG, settings.name + ": " + user.name + " (" + user.userID() + ") logged in");
        // The delegate hears userLoggedIn before initialize returns; the real OpenFeint signs in
        // over the network and calls back later.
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

    /** Logs the player out, as the dashboard lets them, and tells the delegate. */
    public static void logout() {
        CurrentUser user = currentUser;
        if (user == null) return;
        currentUser = null;
        Log.i(TAG, sSettings.name + ": " + user.name + " logged out");
        if (sDelegate != null) sDelegate.userLoggedOut(user);
    }

    public static boolean isUserLoggedIn() {
        return currentUser != null;
    }

    /** The logged-in player, or null. */
    public static CurrentUser getCurrentUser() {
        return currentUser;
    }

    /** Whether the device has a connection, as a network service would need. */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivity = sContext == null ? null
                : (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Nothing is ever pending: every request is applied at once. */
    public static void trySubmitOfflineData() {
    }
}
