/*
 * Runs the cross-promotion flow against a local HTTP server that serves files from the stubs
 * directory. Sync fetches the promo JSON and its image, storing the settings in the
 * "clapfootpromopref" preferences and the image in the files directory. crossPromoShow then shows
 * a dialog whose Yes button opens the store link, and each answer is logged under FlurryAgent.
 * @Before starts the server, points the crosspromo.url property at it and starts the activity;
 * @After undoes all three. Sync completes asynchronously, so the tests poll preferences or logs up
 * to 200 times at 25 ms, about five seconds, before asserting.
 */
package com.telvavan.tankhero;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.telvavan.crosspromo.CrossPromotionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    private HttpServer server;
    private ActivityController<Application> controller;
    /**
     * These are the same preferences the promo code writes; the tests read them directly to check
     * what sync stored.
     */
    private SharedPreferences prefs;
    /** Set by a test: the image's answer breaks off halfway. */
    private volatile boolean cutImage;

    /** Stand-in for the promo server: serves stubs/promo on this machine, its port put in the JSON's URLs. */
    @Before
    public void startPromoServerAndGame() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back just below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String port = Integer.toString(server.getAddress().getPort());
        server.createContext("/promo/", exchange -> {
            // A request for /promo/promoData.json is served from stubs/promo/promoData.json,
            // relative to the working directory.
            Path file = Paths.get("stubs", exchange.getRequestURI().getPath());
            byte[] body = Files.readAllBytes(file);
            // The JSON's URLs carry the placeholder PORT, so the image is fetched from this same
            // server.
            if (file.toString().endsWith(".json")) body = new String(body, UTF_8).replace("PORT", port).getBytes(UTF_8);
            // A length of 0 sends the body without a fixed size. Half of it is written, and the
            // exception then aborts the exchange, so the client sees a cut-off download.
            if (cutImage && file.toString().endsWith(".png")) {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("crosspromo.url", "http://127.0.0.1:" + port + "/promo/promoData.json");
        controller = Host.start();
        prefs = controller.get().getSharedPreferences("clapfootpromopref", 0);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        // The property is cleared so that a later test does not pick up this server's port.
        System.clearProperty("crosspromo.url");
        server.stop(0);
    }

    /**
     * Returns the dialog that crossPromoShow opened, or null when the latest dialog is still the
     * earlier one, meaning nothing was shown.
     */
    private static Dialog show() {
        Dialog before = ShadowDialog.getLatestDialog();
        prefsOf().edit().putLong("timeDisplayed", 0).commit(); // as if the display frequency had passed
        Application.crossPromoShow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == before ? null : dialog;
    }

    private static SharedPreferences prefsOf() {
        return Application.getContext().getSharedPreferences("clapfootpromopref", 0);
    }

    private static void press(Dialog dialog, int button) {
        // The content's first child is the dialog layout, and its second child holds the buttons:
        // index 0 is No and index 1 is Yes.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) layout.getChildAt(1)).getChildAt(button).performClick();
        // Lets any work the click posted to the main looper run before the test checks the result.
        Host.idle();
    }

    @Test
    public void syncStoresThePromoAndItsDialogAnswers() throws Exception {
        Application.crossPromoSync();
        for (int i = 0; i < 200 && !prefs.getBoolean("isImageCached", false); i++) Thread.sleep(25);
        // These values come from the stub JSON: a check every 86400000 ms (one day), a display at
        // most every 3600000 ms (one hour), and three displays in all.
        assertEquals(86400000L, prefs.getLong("checkFrequency", 0));
        assertEquals(3600000L, prefs.getLong("displayFrequency", 0));
        assertEquals(3, prefs.getInt("displayCount", 0));
        assertEquals("market://details?id=com.telvavan.laserwarsfree", prefs.getString("storeURL", null));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/promo/laserwars.png")),
                Files.readAllBytes(new File(controller.get().getFilesDir(), "clapfootPromoImage").toPath()));

        Dialog dialog = show();
        assertTrue(dialog.isShowing());
        press(dialog, 1); // Yes
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.telvavan.laserwarsfree", store.getDataString());
        // timeDisplayed was not reset, so the hour has not passed and no new dialog appears.
        Application.crossPromoShow();
        assertSame(dialog, ShadowDialog.getLatestDialog()); // too soon after the last display

        press(show(), 0); // No
        // A cancel uses up a display too, so Yes, No and the cancel together bring
        // currentDisplayCount to 3.
        show().cancel();
        Host.idle();
        assertEquals(3, prefs.getInt("currentDisplayCount", 0));
        assertEquals(null, show()); // all three displays used
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        // Entry 0 is skipped; the next two entries are the Yes and No clicks, each tagged with
        // promo version 3.
        assertEquals(Arrays.asList("PromoClick {Answer=Yes, PromoVersion=3}", "PromoClick {Answer=No, PromoVersion=3}"),
                Host.logs("FlurryAgent").subList(1, 3));
    }

    @Test
    public void aNewImageCutOffHalfwayLeavesTheCachedImageWhole() throws Exception {
        Application.crossPromoSync();
        for (int i = 0; i < 200 && !prefs.getBoolean("isImageCached", false); i++) Thread.sleep(25);
        // Lowering the stored version and the check time makes the next sync treat version 3 as
        // new and download the image again.
        prefs.edit().putInt("promoVersion", 2).putLong("timeChecked", 0).commit(); // version 3 is new again
        cutImage = true;
        Application.crossPromoSync();
        // Polls for the logged error, idling the main looper between tries.
        for (int i = 0; i < 200 && !Host.logs("FlurryAgent").contains("PromoSyncError {Message=Error downloading image}"); i++) {
            Thread.sleep(25);
            Host.idle();
        }
        assertTrue(Host.logs("FlurryAgent").contains("PromoSyncError {Message=Error downloading image}"));
        // The interrupted download neither replaces the cached image nor records version 3.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/promo/laserwars.png")),
                Files.readAllBytes(new File(controller.get().getFilesDir(), "clapfootPromoImage").toPath()));
        assertEquals(2, prefs.getInt("promoVersion", 0));
    }

    @Test
    public void aJsonWithoutTheGameIsASyncFailure() throws Exception {
        CrossPromotionUtil.sync(controller.get(), "spacerace");
        // Waits until there are at least two FlurryAgent entries, the second being this sync's
        // outcome.
        for (int i = 0; i < 200 && Host.logs("FlurryAgent").size() < 2; i++) {
            Thread.sleep(25);
            Host.idle();
        }
        assertEquals("PromoSyncError {Message=Error reading JSON}", Host.logs("FlurryAgent").get(1));
        // A failed sync stores none of the promo settings.
        assertFalse(prefs.contains("checkFrequency"));
    }
}
