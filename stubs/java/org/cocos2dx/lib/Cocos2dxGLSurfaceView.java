/*
 * Stand-in for the cocos2d-x engine's surface view: the engine and its renderer cannot be had
 * here. There is no GL thread, so queued events run in order on the main thread's looper.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Extends View, where the engine's class extends GLSurfaceView.
 */
public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable event) {
        handler.post(event);
    }
}
