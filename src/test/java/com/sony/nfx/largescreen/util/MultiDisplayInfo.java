/*
 * Stand-in for Sony's large-screen library (/system/framework/com.sony.nfx.largescreen.jar), found
 * only on its dual-screen devices: two 1024x456 displays, one above the other.
 */
package com.sony.nfx.largescreen.util;

import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Two 1024x456 displays stacked vertically make a 1024x912 area.
 */
public class MultiDisplayInfo {
    public static MultiDisplayInfo getInstance() {
        return new MultiDisplayInfo();
    }

    public int getCount() {
        return 2;
    }

    public int getWidth(int display) {
        return 1024;
    }

    public int getHeight(int display) {
        return 456;
    }

    public int getOffsetX(int display) {
        return 0;
    }

    public int getOffsetY(int display) {
        // Display 0 starts at y 0, display 1 at y 456.
        return display * 456;
    }

    public Point getOffset(int display) {
        return new Point(0, getOffsetY(display));
    }

    /**
     * Only width and height are set; the other fields keep the caller's values.
     */
    public void getMetrics(int display, DisplayMetrics metrics) {
        metrics.widthPixels = 1024;
        metrics.heightPixels = 456;
    }
}
