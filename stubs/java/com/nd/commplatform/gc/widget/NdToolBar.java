/*
 * Stand-in for the 91 SDK class NdToolBar, because the SDK and its server cannot be had here. It
 * draws nothing and only keeps each toolbar's place and whether it is shown.
 */
package com.nd.commplatform.gc.widget;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NdToolBar {
    private static final String TAG = "NdCommplatform";
    private static final List<NdToolBar> bars = new ArrayList<NdToolBar>();
    private final int place;
    private boolean shown;

    private NdToolBar(int place) {
        this.place = place;
    }

    public static synchronized NdToolBar create(Context context, int place) {
        Log.i(TAG, "NdToolBar.create " + place);
        NdToolBar bar = new NdToolBar(place);
        bars.add(bar);
        return bar;
    }

    public void show() {
        Log.i(TAG, "NdToolBar.show " + place);
        shown = true;
    }

    public static synchronized void clear() {
        Log.i(TAG, "NdToolBar.clear " + bars.size());
        for (NdToolBar bar : bars) bar.shown = false;
        bars.clear();
    }
}
