package com.cyverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.vending.billing.LocalBillingService;
import com.cyverex.android.tank.StartTank;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PaymentManager;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.kakao.sdk.Kakao;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.LocalChannel;

/**
 * Test host for the channel services: starts Tank, then sets up the service that GameAPI makes for
 * a channel name, as a build with that name in its config does (its answers with no listener go to
 * the game). The game's calls are made with this host as the listener, which keeps the answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelHost implements ActionListener {
    /** A purchase as the game sends it, and the order id formatDataCustomInfo makes of it. */
    protected static final String ITEM = "{\"id\":\"pack_gold_3\",\"pid\":\"gold\",\"name\":\"Gold\","
            + "\"goldnum\":\"60\",\"price\":6,\"gameid\":\"7\",\"zoneid\":\"2\",\"userlv\":\"10\",\"viplv\":\"1\","
            + "\"servertimestamp\":\"1700\",\"platformuid\":\"P_1\",\"payserver\":\"http://pay.local/cb\"}";
    /**
     * ITEM's fields joined by underscores: gameid 7, zoneid 2, "and", userlv 10, viplv 1,
     * servertimestamp 1700, platformuid P_1, then 3, 0 and the price as 6.0. It ends in "_", which
     * a channel may extend: 3kwan appends 1.
     */
    protected static final String ORDER = "7_2_and_10_1_1700_P_1_3_0_6.0_";
    /** A session token of the stand-in SDKs. */
    protected static final String TOKEN = "[0-9a-f]{32}";

    /**
     * callback can run off the test thread, so every access holds this object's lock.
     */
    private final List<String> answers = new ArrayList<String>();
    protected LocalBillingService playStore;
    protected ActivityController<Tank> tank;
    protected Activity activity;
    protected GameOutput game;

    /** Tank as a user starts it (the config names googleplay). */
    protected void open() {
        playStore = StartTank.installPlayStore();
        // The old capture must be closed first: a new one records System.out as its original, and
        // closing it later would otherwise put back the old capture's stream.
        if (game != null) {
            game.close();
        }
        game = GameOutput.capture();
        tank = Robolectric.buildActivity(Tank.class).setup();
        activity = tank.get();
    }

    /** GameAPI's service for the channel name, set up on the started Tank; game output from here on. */
    protected void setUp(String channel) throws Exception {
        // getPlatformService is not public, so it is reached by reflection; the null target works
        // because it is static.
        Method byName = GameAPI.class.getDeclaredMethod("getPlatformService", String.class);
        byName.setAccessible(true);
        PlatformService service = (PlatformService) byName.invoke(null, channel);
        // Runs what making the service queued, so that output lands in the capture being closed,
        // not the new one.
        shadowOf(Looper.getMainLooper()).idle();
        game.close();
        game = GameOutput.capture();
        GameAPI.setup(activity, service, null);
    }

    protected void start(String channel) throws Exception {
        open();
        setUp(channel);
    }

    /** No active network from now on; returns the one that was active, for online(). */
    protected static NetworkInfo offline() {
        return online(null);
    }

    /** The network (none for null) is the active one from now on; returns the one before. */
    protected static NetworkInfo online(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        // null leaves no active network.
        shadowOf(cm).setActiveNetworkInfo(network);
        return before;
    }

    /** The game's call, with this host as its listener. */
    protected String call(int action, String json) {
        return GameAPI.apiCall(action, json, this);
    }

    @Override
    public synchronized void callback(int action, JSONObject data) {
        // Kept as "action data" so answers() can pick entries by their action prefix.
        answers.add(action + " " + data);
    }

    /** The answers to the action so far, one a line, taken (waits up to three seconds for one). */
    protected String answers(int action) {
        return waitFor(() -> {
            StringBuilder got = new StringBuilder();
            synchronized (this) {
                // Loops over a copy because matching entries are removed from the list.
                for (String a : new ArrayList<String>(answers)) {
                    // The trailing space keeps action 1 from matching answers to 13 or 19.
                    if (a.startsWith(action + " ")) {
                        got.append(got.length() > 0 ? "\n" : "").append(a.substring(a.indexOf(' ') + 1));
                        answers.remove(a);
                    }
                }
            }
            // null means nothing yet, which makes waitFor look again.
            return got.length() > 0 ? got.toString() : null;
        });
    }

    /** The last data the game received for the action, waited for likewise. */
    protected String received(int action) {
        return waitFor(() -> game.received(action));
    }

    /** The value once it is not null, running the main looper between looks; null after three seconds. */
    protected static <T> T waitFor(Supplier<T> got) {
        T value = got.get();
        // At most 60 tries 50 ms apart, about three seconds in all.
        for (int i = 0; i < 60 && value == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Answers posted to the main thread arrive only when its looper runs.
            shadowOf(Looper.getMainLooper()).idle();
            value = got.get();
        }
        return value;
    }

    /** Everything the SDK (or the activity) logged under the tag, one call a line. */
    public static String log(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** The player cancels the login: the answer is code 1. */
    protected void assertLoginCancelled() {
        LocalChannel.loginCancelled = true;
        call(13, "{}");
        assertEquals("{\"code\":1}", answers(13));
    }

    /**
     * A login answer: code 0 and formatDataLoginData's shape around the stand-in's account, whose
     * session token matches the pattern (TOKEN, or "" for a channel without one, whose login is
     * then not sent to the game server: ifsendtoserver 0).
     */
    protected static void assertLogin(String answer, String token, String pid, String nickname, String pidPre)
            throws Exception {
        JSONObject json = new JSONObject(answer);
        assertEquals(0, json.getInt("code"));
        JSONObject data = json.getJSONObject("data");
        assertTrue(data.getString("token").matches(token));
        assertEquals(pid, data.getString("pid"));
        assertEquals(nickname, data.getString("nickname"));
        assertEquals("4", data.getString("userType"));
        assertEquals(token.isEmpty() ? 0 : 1, data.getInt("ifsendtoserver"));
        assertEquals(pidPre, data.getString("pidPre"));
    }

    /**
     * After a setup with no network: once the network is back, a login initialises the SDK, which
     * answers init (19) to the game, and signs in the stand-in's account.
     */
    protected void assertLoginInitsOnceOnline(NetworkInfo network, String pid, String pidPre) throws Exception {
        online(network);
        LocalChannel.loginCancelled = false;
        call(13, "{}");
        assertLogin(answers(13), TOKEN, pid, "Player10001", pidPre);
        assertEquals("{\"code\":0}", game.received(19));
    }

    /** The market hooks of init, login and a paid purchase whose order id matches the pattern. */
    protected static void assertMarketPayment(String orderId) {
        String market = log("RCocos2dxActivity");
        assertTrue(market.startsWith("market sdkinit null\nmarket login null\nmarket payment {\"type\":\"pay\""));
        // (?s) lets .* cross lines. The payment must carry the order id as extra, and the log must
        // end with paymentsuccess for that id.
        assertTrue(market.matches("(?s).*\"extra\":\"" + orderId + "\"}\n.*market paymentsuccess \\{\"orderid\":\""
                + orderId + "\"}\n"));
    }

    /**
     * A purchase answered to the listener: unpaid (code 1), with the SDK's billing line logged under
     * the tag (when one is given), then paid once LocalChannel.paid, the order id as its data.
     */
    protected void assertPayAnswered(String tag, String billing) throws Exception {
        call(11, ITEM);
        // LocalChannel.paid is still false here, so the purchase is answered unpaid.
        assertEquals("{\"code\":1}", answers(11));
        if (tag != null) {
            assertTrue(log(tag).contains(billing));
        }
        LocalChannel.paid = true;
        call(11, ITEM);
        // The paid answer's data is the order id itself.
        assertEquals(ORDER, new JSONObject(answers(11)).getString("data"));
    }

    /**
     * Logout answered on 9013, an exit the player declines on 9005 and a confirmed one on 14, each
     * answer to the listener; the SDK's calls logged under the tag.
     */
    protected void assertLogoutAndExit(String tag, String sdkCalls) {
        call(27, "{}");
        // Answers with no data are kept as "null" by callback's string concatenation.
        assertEquals("null", answers(9013));
        call(14, "{}");
        assertEquals("null", answers(9005));
        LocalChannel.exitConfirmed = true;
        call(14, "{}");
        assertEquals("{\"code\":0}", answers(14));
        assertTrue(log(tag).contains(sdkCalls));
    }

    /** Pauses, stops and destroys Tank unless it already is, which destroys the channel's service. */
    protected void stop() {
        // A test that already destroyed Tank is left as it is.
        if (!activity.isDestroyed()) {
            tank.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts back the static state the channel tests change: SDK switches, Kakao's data, GameAPI's. */
    public static void resetChannels() {
        LocalChannel.reset();
        Kakao.friends.clear();
        Kakao.messages.clear();
        PaymentManager.instance().onExit();
        GameAPI.platformAPI = null;
        GameAPI.checkIfCanClickRet = true;
        GameAPI.tuType = false;
    }

    /** Leaves Tank as the test left it: a test that wants the channel destroyed calls stop(). */
    @After
    public void stopChannel() {
        // Runs queued answers while the capture is still open, so they print into this test's
        // output before System.out is restored.
        shadowOf(Looper.getMainLooper()).idle();
        game.close();
        resetChannels();
    }
}
