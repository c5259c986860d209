package com.cyverex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyverex.android.tank.StartTank;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PaymentManager;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
 * Test host for the channels androiduucun to androidoppo: starts Tank, sets a channel's service up
 * on it as a channel build does (its init answer goes to the game), makes the game's calls with
 * itself as listener and keeps the answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelHostB implements ActionListener {
    /** A purchase as the game sends it, and the order id formatDataCustomInfo makes of it. */
    protected static final String ITEM = "{\"id\":\"pack_gold_3\",\"name\":\"Gold\",\"goldnum\":\"60\","
            + "\"price\":6,\"gameid\":\"7\",\"zoneid\":\"2\",\"userlv\":\"10\",\"viplv\":\"1\","
            + "\"servertimestamp\":\"1700\",\"platformuid\":\"P_1\",\"payserver\":\"http://pay.local/cb\"}";
    protected static final String ORDER = "7_2_and_10_1_1700_P_1_3_0_6.0_";

    private final Map<Integer, JSONObject> answers = new ConcurrentHashMap<Integer, JSONObject>();
    protected ActivityController<Tank> tank;
    protected Activity activity;
    protected GameOutput game;

    protected void start(PlatformService service) {
        StartTank.installPlayStore();
        tank = Robolectric.buildActivity(Tank.class).setup();
        activity = tank.get();
        shadowOf(Looper.getMainLooper()).idle();
        game = GameOutput.capture();
        GameAPI.setup(activity, service, null);
    }

    /** The game's call, with this host as its listener. */
    protected String call(int action, String json) {
        return GameAPI.apiCall(action, json, this);
    }

    @Override
    public void callback(int action, JSONObject data) {
        answers.put(action, data == null ? new JSONObject() : data);
    }

    /** The answer to the action, waited for up to two seconds (some SDKs answer from timers), or null. */
    protected JSONObject answer(int action) {
        return waitFor(() -> answers.remove(action));
    }

    /** What the game received for the action, waited for likewise, or null. */
    protected String received(int action) {
        return waitFor(() -> game.received(action));
    }

    private static <T> T waitFor(Supplier<T> got) {
        T value = got.get();
        for (int i = 0; i < 40 && value == null; i++) {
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

    /** Everything the SDK (or the activity) logged under the tag, one call a line. */
    protected static String log(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** A login answer: code 0 and formatDataLoginData's shape around the stand-in's account. */
    protected static void assertLogin(JSONObject answer, String pid, String nickname, String pidPre) {
        assertEquals(0, answer.optInt("code", -1));
        JSONObject data = answer.optJSONObject("data");
        assertEquals(pid, data.optString("pid"));
        assertEquals(nickname, data.optString("nickname"));
        assertEquals(32, data.optString("token").length());
        assertEquals("4", data.optString("userType"));
        assertEquals(1, data.optInt("ifsendtoserver"));
        assertEquals(pidPre, data.optString("pidPre"));
    }

    /** Pauses, stops and destroys Tank, which destroys the channel's service. */
    protected void stop() {
        if (!activity.isDestroyed()) {
            tank.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopChannel() {
        stop();
        game.close();
        LocalChannel.reset();
        PaymentManager.instance().onExit();
        GameAPI.platformAPI = null;
    }
}
