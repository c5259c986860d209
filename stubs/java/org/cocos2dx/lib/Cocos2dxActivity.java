/*
 * Stand-in for the cocos2d-x engine's activity: the engine cannot be had here. It shows the
 * engine's surface view, through which the Java side queues work for the game.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
