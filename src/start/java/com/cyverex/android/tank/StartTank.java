package com.cyverex.android.tank;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.LocalBillingService;
import com.cyverex.gameapi.GameAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Tank as a user would: Robolectric creates the Tank activity with the channel that
 * assets/config.xml names, runs it through create, resume, pause, stop and destroy, and the
 * stand-in game library prints what the game receives. Run it with the README's start command;
 * with -Dtank.exit=confirm the game confirms exit (9999) instead, which ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTank {

    /** The host's part: the Play Store's billing service that the googleplay channel binds. */
    public static LocalBillingService installPlayStore() {
        LocalBillingService store = new LocalBillingService(RuntimeEnvironment.getApplication());
        // A bind with this action and the com.android.vending package then reaches this store
        // object, as the googleplay channel expects.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "LocalBillingService"), store);
        return store;
    }

    @Test
    public void start() {
        installPlayStore();
        System.out.println("Tank: create, start, resume");
        ActivityController<Tank> controller = Robolectric.buildActivity(Tank.class).setup();
        // Runs what startup queued on the main looper, so the game has received it before the exit
        // or shutdown step.
        shadowOf(Looper.getMainLooper()).idle();
        if ("confirm".equals(System.getProperty("tank.exit"))) {
            System.out.println("Tank: the game confirms exit (9999); the process ends here");
            // Action 9999 with empty data and no listener ends the process, so nothing after this
            // line runs.
            GameAPI.apiCall(9999, "", null);
        }
        System.out.println("Tank: pause, stop, destroy");
        // Same order as a real shutdown: pause, then stop, then destroy.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Tank: finished");
    }
}
