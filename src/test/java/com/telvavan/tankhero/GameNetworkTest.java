/*
 * Tests OpenFeintManager against the local network implementation, which keeps the logged-in
 * player's data under files/openfeint. It covers the login flag kept in SharedPreferences, network
 * connectivity and achievement update sessions. It also covers score submission and friend-score
 * refresh, with their negative state codes. Each test starts the activity in @Before and destroys
 * it in @After. The score test holds the lock on the LocalNetwork class, so calls from another
 * thread block mid-request and their in-flight state can be read.
 */
package com.telvavan.tankhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class GameNetworkTest {
    private ActivityController<Application> controller;
    private TankHeroApplication app;

    @Before
    public void start() {
        controller = Host.start();
        // app is the game's Application subclass; its onCreate is called again below to act as a
        // fresh start.
        app = (TankHeroApplication) controller.get().getApplication();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /** A file the stand-in network keeps for the logged-in player. */
    private File saved(String name) {
        return new File(app.getFilesDir(), "openfeint/" + name);
    }

    /**
     * The file is reloaded on each call, so every check sees it as last written.
     */
    private Properties achievements() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(saved("achievements.properties"))) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void theSavedLoginFlagDecidesHowTheNetworkStarts() {
        // The login flag lives under the key loggedIn321 in these preferences.
        SharedPreferences prefs = app.getSharedPreferences("openfeintprefs321", 0);
        assertFalse(OpenFeintManager.isUserLoggedIn()); // a fresh install
        OpenFeintManager.openDashBoard();
        assertTrue(OpenFeintManager.isUserLoggedIn());
        assertTrue(prefs.getBoolean("loggedIn321", false));
        // onCreate reads the flag and logs in again without the dashboard.
        app.onCreate(); // the next start logs in by itself
        assertTrue(OpenFeintManager.isUserLoggedIn());

        Dashboard.logOut();
        assertFalse(OpenFeintManager.isUserLoggedIn());
        assertFalse(prefs.getBoolean("loggedIn321", true));
        app.onCreate();
        // With the flag cleared, onCreate leaves the player logged out.
        assertFalse(OpenFeintManager.isUserLoggedIn());
    }

    @Test
    public void theNetworkIsConnectedAsTheDeviceIs() {
        assertTrue(OpenFeintManager.isNetworkConnected());
        // Robolectric starts with a connected active network; removing it turns the answer false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(OpenFeintManager.isNetworkConnected());
    }

    @Test
    public void achievementSessionsStoreTheEventsAndUnlockOnCrossingTheThreshold() throws Exception {
        OpenFeintManager.openDashBoard();
        // There are two sessions, each with two events and two achievements. Achievement 11
        // unlocks at 120 on event 0, and achievement 12 unlocks at 5 on event 1.
        for (int[] values : new int[][] {{30, 5}, {100, 2}}) {
            OpenFeintManager.beginAchievementUpdate(2, 2);
            OpenFeintManager.addAchievementUpdate(13, 1, 0); // before its event: dropped
            OpenFeintManager.addEventUpdate(0, values[0], false); // added to the stored value
            OpenFeintManager.addAchievementUpdate(11, 120, 0);
            OpenFeintManager.addEventUpdate(1, values[1], true); // overwrites it
            OpenFeintManager.addAchievementUpdate(12, 5, 1);
            OpenFeintManager.endAchivementUpdate();
            if (values[0] == 30) {
                // After the first session, event 0 holds 30, so achievement 11 stands at 30/120 =
                // 25 percent. Event 1 holds 5, which reaches achievement 12's threshold.
                assertEquals("25.0", achievements().getProperty("11"));
                assertEquals("100.0", achievements().getProperty("12"));
            }
        }
        // The second session adds 100 to make 130, which passes 120, so achievement 11 reads 100.
        // Event 1 is overwritten to 2.
        assertEquals("100.0", achievements().getProperty("11"));
        assertNull(achievements().getProperty("13"));
        // The saved event file holds the event count and then each event's value: 2, 130, 2.
        ByteBuffer stored = ByteBuffer.wrap(Files.readAllBytes(saved("cloud/clapfootjxfdsj22").toPath()));
        assertEquals(2, stored.getInt());
        assertEquals(130, stored.getInt());
        assertEquals(2, stored.getInt());
    }

    /** Runs job on another thread until it waits for the stand-in network, which the caller holds. */
    private static Thread stalled(Runnable job) throws Exception {
        Thread thread = new Thread(job);
        thread.start();
        // Returns once the thread is BLOCKED, or after 400 tries of 5 ms (two seconds) even if it
        // never blocks.
        for (int i = 0; i < 400 && thread.getState() != Thread.State.BLOCKED; i++) Thread.sleep(5);
        return thread;
    }

    @Test
    public void scoresAreSubmittedRefreshedAndReportedWithTheirStates() throws Exception {
        int board = 5;
        // getFriendScoreCount reports the board's state: -1 idle, -4 failed, -5 submitting and -3
        // loading; otherwise it gives the number of scores.
        OpenFeintManager.submitScore(board, 100); // nobody logged in: refused
        assertEquals(-1, OpenFeintManager.getFriendScoreCount(board)); // idle
        assertFalse(OpenFeintManager.refreshScores(board));
        assertEquals(-4, OpenFeintManager.getFriendScoreCount(board)); // failed

        OpenFeintManager.openDashBoard();
        OpenFeintManager.submitScore(board, 12345);
        assertTrue(OpenFeintManager.isNewHighScore(board));
        // 12345 is written as 12.35 seconds; the backslash is how Properties escapes the colon.
        assertTrue(new String(Files.readAllBytes(saved("scores.properties").toPath())).contains("Time\\: 12.35 seconds"));
        OpenFeintManager.submitScore(board, 9000);
        // 9000 is below the 12345 already submitted, so it is not a new high score.
        assertFalse(OpenFeintManager.isNewHighScore(board));

        Object network = Class.forName("com.openfeint.api.resource.LocalNetwork");
        Thread submit, refresh;
        // Holding this class lock blocks the worker's network call, so its in-flight state can be
        // read from here.
        synchronized (network) {
            submit = stalled(() -> OpenFeintManager.submitScore(board, 20000));
            assertEquals(-5, OpenFeintManager.getFriendScoreCount(board)); // submitting
            assertTrue(OpenFeintManager.refreshScores(board)); // try again later
        }
        submit.join();
        synchronized (network) {
            refresh = stalled(() -> OpenFeintManager.refreshScores(board));
            assertEquals(-3, OpenFeintManager.getFriendScoreCount(board)); // loading
        }
        refresh.join();
        // Only the 20000 score, by the current player, comes back. Index 1 is past the end, so it
        // answers -1 and null.
        assertEquals(1, OpenFeintManager.getFriendScoreCount(board));
        assertEquals(20000, OpenFeintManager.getFriendScore(board, 0));
        assertEquals(OpenFeint.getCurrentUser().name, OpenFeintManager.getFriendScoreName(board, 0));
        assertEquals(-1, OpenFeintManager.getFriendScore(board, 1));
        assertNull(OpenFeintManager.getFriendScoreName(board, 1));
        assertEquals(0, OpenFeintManager.getFriendUserIndex(board));
        assertEquals(1, OpenFeintManager.getWorldRanking(board));

        // listLeaderboards logs under OpenFeintManager, and the request from openLeaderboard is
        // logged under OpenFeint.
        OpenFeintManager.listLeaderboards(board);
        OpenFeintManager.openLeaderboard(board);
        assertEquals("LEADERBOARD: 5", Host.logs("OpenFeintManager").get(0));
        assertTrue(Host.logs("OpenFeint").contains("leaderboard 5 requested (no dashboard screen on the local network)"));
    }

    @Test
    public void oneFailedFetchLeavesTheScoreSetFailedWhateverTheOtherAnswers() {
        // Each order has one callback fail and then the other succeed; the later success must not
        // lift the set out of stateFailed.
        for (boolean friendsFail : new boolean[] {true, false}) {
            OpenFeintManager.FriendScoreSet set = new OpenFeintManager.FriendScoreSet();
            set.state = OpenFeintManager.FriendScoreSet.stateLoading; // as refreshScores sets it
            if (friendsFail) {
                set.scoresCallback.onFailure("offline");
                set.userScoreCallback.onSuccess(null);
            } else {
                set.userScoreCallback.onFailure("offline");
                set.scoresCallback.onSuccess(new ArrayList<Score>());
            }
            assertEquals(OpenFeintManager.FriendScoreSet.stateFailed, set.state);
        }
    }
}
