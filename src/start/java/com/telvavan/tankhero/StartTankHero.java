package com.telvavan.tankhero;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts Tank Hero as a user would: Robolectric creates TankHeroApplication and the Application
 * activity, runs it through its whole lifecycle with a tap in between, and the stand-in engine
 * prints what it receives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTankHero {

    /** The host's part: Robolectric's MediaPlayer prepares only media it was told about. */
    public static void describeRawSounds() {
        // Every source is described as 100 ms long with no preparation delay, so each raw sound
        // prepares.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void start() throws Exception {
        describeRawSounds();
        System.out.println("Tank Hero: create, start, resume");
        ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
        Application activity = controller.get();
        // The game thread runs on its own, so real time passes here; idling the looper would not
        // advance it.
        Thread.sleep(300);
        long now = SystemClock.uptimeMillis();
        System.out.println("Tank Hero: tap at 120,80");
        // Both events share the down time; the up comes 50 ms later at the same point, making one
        // short tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 80, 0));
        Thread.sleep(100);
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120, 80, 0));
        Thread.sleep(300);
        System.out.println("Tank Hero: pause, stop, destroy");
        controller.pause().stop().destroy();
        // Runs what the shutdown posted to the main looper before the run ends.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("Tank Hero: finished");
    }
}
