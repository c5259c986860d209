package com.cyverex.android.tank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class TankStartTest {

    @Test
    public void platformInitAnswerReachesTheGame() {
        StartTank.installPlayStore();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ActivityController<Tank> controller = Robolectric.buildActivity(Tank.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("[cocos2dlua] received 19: {\"code\":0}"));
    }
}
