package com.cyverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.vending.billing.LocalBillingService;
import com.cyverex.android.tank.StartTank;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PaymentManager;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.LocalChannel;

/**
 * Test host for the channels googleplay to androiddownjoy: starts Tank, then sets up the service
 * that GameAPI makes for a channel name, as a build with that name in its config does (its answers
 * with no listener go to the game). The game's calls are made with this host as the listener.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelHostA implements ActionListener {
    /** A purchase as the game sends it, and the order id formatDataCustomInfo makes of it. */
    protected static final String ITEM = "{\"id\":\"pack_gold_3\",\"pid\":\"gold\",\"name\":\"Gold\","
            + "\"goldnum\":\"60\",\"price\":6,\"gameid\":\"7\",\"zoneid\":\"2\",\"userlv\":\"10\",\"viplv\":\"1\","
            + "\"servertimestamp\":\"1700\",\"platformuid\":\"P_1\"}";
    protected static final String ORDER = "7_2_and_10_1_1700_P_1_3_0_6.0_";
    protected static final String TOKEN = "[0-9a-f]{32}";

    private final List<String> answers = new ArrayList<String>();
    protected LocalBillingService playStore;
    protected ActivityController<Tank> tank;
    protected Activity activity;
    protected GameOutput game;

    /** Tank as a user starts it (the config names googleplay). */
    protected void open() {
        playStore = StartTank.installPlayStore();
        if (game != null) {
            game.close();
        }
        game = GameOutput.capture();
        tank = Robolectric.buildActivity(Tank.class).setup();
        activity = tank.get();
    }

    /** GameAPI's service for the channel name, set up on the started Tank. */
    protected void setUp(String channel) throws Exception {
        Method byName = GameAPI.class.getDeclaredMethod("getPlatformService", String.class);
        byName.setAccessible(true);
        PlatformService service = (PlatformService) byName.invoke(null, channel);
        shadowOf(Looper.getMainLooper()).idle();
        game.close();
        game = GameOutput.capture();
        GameAPI.setup(activity, service, null);
    }

    protected void start(String channel) throws Exception {
        open();
        setUp(channel);
    }

    /** No active network from now on. */
    protected void offline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The game's call, with this host as its listener. */
    protected String call(int action, String json) {
        return GameAPI.apiCall(action, json, this);
    }

    @Override
    public synchronized void callback(int action, JSONObject data) {
        answers.add(action + " " + data);
    }

    /** The answers to the action so far, one a line, taken (waits up to three seconds for one). */
    protected String answers(int action) {
        return waitFor(() -> {
            StringBuilder got = new StringBuilder();
            synchronized (this) {
                for (String a : new ArrayList<String>(answers)) {
                    if (a.startsWith(action + " ")) {
                        got.append(got.length() > 0 ? "\n" : "").append(a.substring(a.indexOf(' ') + 1));
                        answers.remove(a);
                    }
                }
            }
            return got.length() > 0 ? got.toString() : null;
        });
    }

    /** The last data the game received for the action, waited for likewise. */
    protected String received(int action) {
        return waitFor(() -> game.received(action));
    }

    private static <T> T waitFor(Supplier<T> got) {
        T value = got.get();
        for (int i = 0; i < 60 && value == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            value = got.get();
        }
        return value;
    }

    /** Everything logged under the tag, one call a line. */
    protected static String log(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** The market hooks of init, login and a paid purchase whose order id matches the pattern. */
    protected static void assertMarketPayment(String orderId) {
        String market = log("RCocos2dxActivity");
        assertTrue(market.startsWith("market sdkinit null\nmarket login null\nmarket payment {\"type\":\"pay\""));
        assertTrue(market.matches("(?s).*\"extra\":\"" + orderId + "\"}\n.*market paymentsuccess \\{\"orderid\":\""
                + orderId + "\"}\n"));
    }

    /**
     * A login answer: code 0 and formatDataLoginData's shape around the stand-in's account, whose
     * session token is 32 hex digits (TOKEN).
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
        assertEquals(pidPre, data.getString("pidPre"));
    }

    @After
    public void stopChannel() {
        shadowOf(Looper.getMainLooper()).idle();
        game.close();
        LocalChannel.reset();
        PaymentManager.instance().onExit();
        GameAPI.platformAPI = null;
        GameAPI.checkIfCanClickRet = true;
    }
}
