/*
 * Checks that launching the game activity under Robolectric runs inside TankHeroApplication,
 * reaches resume exactly once and leaves the game thread running. The activity is then torn down
 * through pause, stop and destroy.
 */
package com.telvavan.tankhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void activityStartsInsideTankHeroApplicationAndReachesResume() {
        // This is the same first step Host.start takes, done by hand here because this test builds
        // the activity itself.
        StartTankHero.describeRawSounds();
        final List<Activity> resumed = new ArrayList<Activity>();
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TankHeroApplication);
        // The callbacks are registered before setup so that the resume setup drives is seen; only
        // onActivityResumed records anything.
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { resumed.add(a); }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
        try {
            assertEquals(1, resumed.size());
            assertTrue(controller.get().mGameManager.mGameThread.isAlive());
        } finally {
            // This sits in finally so the game thread is shut down even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }
}
