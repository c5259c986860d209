/*
 * Starts the shipped Tank with the Play Store installed and checks, through captured output, that
 * the game receives the platform's init answer with code 0 during startup.
 */
package com.cyverex.android.tank;

import static org.junit.Assert.assertEquals;

import com.cyverex.GameOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TankStartTest {

    @Test
    public void platformInitAnswerReachesTheGame() {
        StartTank.installPlayStore();
        try (GameOutput game = GameOutput.capture()) {
            ActivityController<Tank> controller = Robolectric.buildActivity(Tank.class).setup();
            assertEquals("{\"code\":0}", game.received(19));
            // The lifecycle is taken to destroy before the capture closes, so shutdown output is
            // captured as well.
            controller.pause().stop().destroy();
        }
    }
}
