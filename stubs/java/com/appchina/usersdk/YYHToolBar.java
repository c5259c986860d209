/*
 * Stand-in for the AppChina user SDK class YYHToolBar, because the SDK and its server cannot be had
 * here. It draws nothing and only keeps its place, whether it is shown and the account-centre listener.
 */
package com.appchina.usersdk;

import android.app.Activity;
import android.util.Log;

public class YYHToolBar {
    private static final String TAG = "AccountManager";
    private final int x, y, orientation;
    private final boolean hideOnEdge;
    private final AccountCenterListener listener;
    private boolean shown;

    public YYHToolBar(Activity activity, int x, int y, int orientation, boolean hideOnEdge,
            AccountCenterListener listener) {
        Log.i(TAG, "YYHToolBar " + x + " " + y + " " + orientation + " " + hideOnEdge);
        this.x = x;
        this.y = y;
        this.orientation = orientation;
        this.hideOnEdge = hideOnEdge;
        this.listener = listener;
    }

    public void show() {
        Log.i(TAG, "YYHToolBar.show");
        shown = true;
    }

    public void hide() {
        Log.i(TAG, "YYHToolBar.hide");
        shown = false;
    }
}
