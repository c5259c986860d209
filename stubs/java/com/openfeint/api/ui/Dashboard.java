/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.OpenFeint;

/**
 * The local network has no dashboard screens; a request to show one is only logged. Opening the
 * dashboard with nobody logged in signs the local player in, as the real dashboard asks the user to;
 * logOut is the player's logout in the dashboard.
 */
public class Dashboard {
    private static final String TAG = "OpenFeint";

    public static void open() {
        if (!OpenFeint.isUserLoggedIn()) OpenFeint.login();
        Log.i(TAG, "dashboard requested (no dashboard screen on the local network)");
    }

    /** The player logs out in the dashboard. */
    public static void logOut() {
        OpenFeint.logout();
    }

    public static void openLeaderboard(String leaderboardId) {
        Log.i(TAG, "leaderboard " + leaderboardId + " requested (no dashboard screen on the local network)");
    }
}
