/*
 * Checks the activity's static helpers for outside links, device checks and exit, plus the startup
 * error dialog shown for listed phone models. Each link helper must start one ACTION_VIEW intent
 * carrying its URL. The display qualifiers set by @Config decide the tablet and dual-screen
 * answers.
 */
package com.telvavan.tankhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndLinksTest {

    @Test
    public void linksOpenTheirPagesAndExitFinishes() {
        ActivityController<Application> controller = Host.start();
        Application activity = controller.get();
        try {
            // The links and urls arrays pair up by index.
            Runnable[] links = {Application::linkToApp, Application::linkToFacebook, Application::linkToGPlus,
                    Application::linkToPromo, Application::linkToTwitter};
            String[] urls = {"market://details?id=com.telvavan.tankhero", "http://facebook.example/studio",
                    "https://plus.example/studio", "market://details?id=com.telvavan.laserwarsfree",
                    "https://twitter.example/intent/user?screen_name=studio"};
            for (int i = 0; i < links.length; i++) {
                links[i].run();
                // getNextStartedActivity removes the intent it returns, so each turn reads the
                // intent its own link started.
                Intent link = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, link.getAction());
                assertEquals(urls[i], link.getDataString());
            }
            // Robolectric's default display does not count as a tablet.
            assertFalse(Application.isTabletDevice());
            Application.exitApplication();
            // exitApplication ends the game by finishing the activity.
            assertTrue(activity.isFinishing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Sony's dual-screen tablet: a 1024x912 display made of two screens (its library is in the tests). */
    @Test
    @Config(qualifiers = "w1024dp-h912dp-mdpi")
    public void aTwoScreenTabletIsDualScreen() {
        ActivityController<Application> controller = Host.start();
        try {
            // The qualifiers on this test are all it takes; no device model is set.
            assertTrue(Application.isTabletDevice());
            assertTrue(Application.isDualScreen());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aListedModelGetsTheErrorDialogAndTheGameStillStarts() {
        // The model is set before the start because the dialog is decided while the activity
        // starts.
        ShadowBuild.setModel("HTC Wildfire");
        ActivityController<Application> controller = Host.start();
        try {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Error", shadowOf(dialog).getTitle());
            assertTrue(shadowOf(dialog).getMessage().toString().contains("hardware graphics acceleration"));
            // Showing the dialog does not stop the game thread from starting.
            assertTrue(controller.get().mGameManager.mGameThread.isAlive());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
