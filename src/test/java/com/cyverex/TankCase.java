/*
 * Base for Tank tests. Before each test it installs the Play Store billing service and captures
 * game output. start builds either the shipped Tank or ConfiguredTank, depending on whether config
 * files were passed. startOn then swaps GameAPI onto a given channel service whose answers are
 * forwarded to the game. After each test the static state shared across tests is put back, and
 * Recorder stands in for a channel so tests can see which hooks an action reached.
 */
package com.cyverex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.LocalBillingService;
import com.cyverex.android.tank.ConfiguredTank;
import com.cyverex.android.tank.StartTank;
import com.cyverex.android.tank.Tank;
import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.facebook.LocalGraph;
import com.facebook.Session;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts Tank as the user would (the host installs the Play Store first), captures
 * what the game receives, and puts back the static state the tests change.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TankCase {
    /** What Tank hands GameAPI.setup: the platform's answers go on to the game. */
    protected static final ActionListener TO_GAME = (action, data) -> GameAPI.outputResponse(action, data, null);

    /**
     * JUnit makes a new instance for each test, so this holds the default locale from before the
     * test, and resetStaticState restores it.
     */
    private final Locale locale = Locale.getDefault();
    protected LocalBillingService store;
    protected GameOutput game;
    /**
     * The wildcard is needed because start may build ConfiguredTank instead of Tank.
     */
    protected ActivityController<? extends Tank> controller;
    protected Tank tank;

    /**
     * Runs before any activity is built, so the billing service is already bound when Tank starts,
     * and everything Tank prints at startup is captured.
     */
    @Before
    public void installPlayStoreAndCaptureTheGame() {
        store = StartTank.installPlayStore();
        game = GameOutput.capture();
    }

    /** Starts Tank with the shipped config, or with config files given as name, XML pairs. */
    protected Tank start(String... config) throws Exception {
        // ConfiguredTank's assets are static, so the call with null matters too: it clears files
        // left by an earlier start, and getAssets then falls back to the real assets.
        ConfiguredTank.use(config.length == 0 ? null : ConfiguredTank.assets(config));
        Class<? extends Tank> activity = config.length == 0 ? Tank.class : ConfiguredTank.class;
        // setup() drives the activity through create, start and resume before returning.
        controller = Robolectric.buildActivity(activity).setup();
        return tank = controller.get();
    }

    /** Starts Tank, then switches the game to another channel service. */
    protected <T extends PlatformService> T startOn(T channel, String... config) throws Exception {
        start(config);
        // Runs after start, so it replaces whatever service the config chose. TO_GAME sends that
        // channel's answers on to the game output.
        GameAPI.setup(tank, channel, TO_GAME);
        // Returning the argument with its own type lets a caller keep a Recorder and read its
        // calls without a cast.
        return channel;
    }

    /** A config naming the channel (platform) and, when not null, the channel service (sdk_name). */
    protected static String[] config(String platform, String sdkName) {
        // For example, config("p", "s") yields config.xml containing
        // <config><platform>p</platform><sdk_name>s</sdk_name></config>. With a null sdkName the
        // sdk_name element is left out.
        return new String[] {"config.xml", "<config><platform>" + platform + "</platform>"
                + (sdkName == null ? "" : "<sdk_name>" + sdkName + "</sdk_name>") + "</config>"};
    }

    /** The action as the game calls it, without a listener. */
    protected static String call(int action, String json) {
        // Any answer has to be read from the game output, because no listener is given. The
        // returned string is whatever apiCall returns directly.
        return GameAPI.apiCall(action, json, null);
    }

    @After
    public void resetStaticState() throws Exception {
        // System.out is restored first, so output from later tests goes to the console again.
        game.close();
        ChannelHost.resetChannels();
        // The assets field is static and would otherwise carry this test's config into the next
        // one.
        ConfiguredTank.use(null);
        Session.setActiveSession(null);
        LocalGraph.reset();
        Locale.setDefault(locale);
        // FBHelper keeps its instance in a private static field. Setting it to null through
        // reflection means the next test does not reuse this test's helper.
        Field helper = FBHelper.class.getDeclaredField("_instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** A channel service that records which of its hooks the game's actions reach. */
    public static class Recorder extends PlatformService {
        /**
         * Entries are kept in the order the hooks ran, so tests can assert both which hooks were
         * reached and in what order.
         */
        public final List<String> calls = new ArrayList<String>();

        /** Records "hook data", with " +listener" when a listener came; answers the hook's name. */
        private String rec(String hook, Object data, ActionListener listener) {
            // For example, login with {} and a listener records "login {} +listener", while
            // destroy records "destroy null".
            calls.add(hook + " " + data + (listener != null ? " +listener" : ""));
            // Returning the hook's name lets a test check that apiCall passed the service's return
            // value through.
            return hook;
        }

        /**
         * This hook records nothing; it only stores the activity in the inherited parent field.
         */
        @Override public void setup(Activity activity, ActionListener listener) { parent = activity; }
        @Override public void destroy() { rec("destroy", null, null); }
        @Override public String purchase(StoreItem item, ActionListener l) { return rec("purchase", item.getPID(), l); }
        @Override public String login(JSONObject d, ActionListener l) { return rec("login", d, l); }
        @Override public String loginWithMultiChannel(JSONObject d, ActionListener l) { return rec("multiChannelLogin", d, l); }
        @Override public String quickLogin(JSONObject d, ActionListener l) { return rec("quickLogin", d, l); }
        @Override public String gameLoginCallback(JSONObject d) { return rec("gameLoginCallback", d, null); }
        @Override public String showLoginCallback(JSONObject d) { return rec("showLoginCallback", d, null); }
        @Override public String quickLoginCallback(JSONObject d) { return rec("quickLoginCallback", d, null); }
        @Override public String facebookLoginCallback(JSONObject d) { return rec("facebookLoginCallback", d, null); }
        @Override public String onServerLoginReturn(JSONObject d) { return rec("serverLoginReturn", d, null); }
        @Override public String consumePurchase(JSONObject d) { return rec("consume", d, null); }
        @Override public String checkPay(JSONObject d, ActionListener l) { return rec("checkPay", d, l); }
        @Override public String onOperateToolbar(JSONObject d) { return rec("toolbar", d, null); }
        @Override public String enterPlatform(JSONObject d) { return rec("platformCentre", d, null); }
        @Override public String logout(JSONObject d, ActionListener l) { return rec("logout", d, l); }
        @Override public String bindAccount(JSONObject d, ActionListener l) { return rec("bind", d, l); }
        @Override public String antiAddict(JSONObject d, ActionListener l) { return rec("antiAddict", d, l); }
        @Override public String contactGM(JSONObject d, ActionListener l) { return rec("gm", d, l); }
        @Override public String forceUpdateApp(JSONObject d, ActionListener l) { return rec("update", d, l); }
        @Override public String showOfferWall(JSONObject d, ActionListener l) { return rec("offerWall", d, l); }
        @Override public String showCustomPanel(JSONObject d, ActionListener l) { return rec("customPanel", d, l); }
        @Override public String showLine(JSONObject d, ActionListener l) { return rec("line", d, l); }
        @Override public void onSettingWindowOpen() { rec("settingsOpen", null, null); }
        @Override public void onSettingWindowClose() { rec("settingsClose", null, null); }
        @Override public String showFloatBall(JSONObject d) { return rec("floatBall", d, null); }
        @Override public void updateUserInfo(JSONObject d) { rec("userInfo", d, null); }
        @Override public String getRayUserLvUp(JSONObject d) { return rec("levelUp", d, null); }
        @Override public String getRayNoviceGuideStart() { return rec("guideStart", null, null); }
        @Override public String getRayNoviceGuideEnd() { return rec("guideEnd", null, null); }
        @Override public String getChannelID() { return rec("channel", null, null); }
        @Override public void setLanguage(JSONObject d, ActionListener l) { rec("setLanguage", d, l); }
        @Override public String onGameStart() { return rec("start", null, null); }
        @Override public String onGameRestart() { return rec("restart", null, null); }
        /**
         * Only the bundle's "k" string is recorded, so a test can check that its own saved state
         * arrived.
         */
        @Override public void onSaveInstanceState(Bundle state) { rec("saveState", state.getString("k"), null); }
        @Override public String onGameResume() { return rec("resume", null, null); }
        @Override public String onGamePause() { return rec("pause", null, null); }
        @Override public String onGameStop() { return rec("stop", null, null); }
        /**
         * Only the intent's action is recorded.
         */
        @Override public String onGameNewIntent(Intent i) { return rec("newIntent", i.getAction(), null); }
        @Override public void onWindowFocusChanged(boolean focus) { rec("focus", focus, null); }
        /**
         * Only the request code is recorded; the result code and intent are dropped.
         */
        @Override public void onActivityResult(int request, int result, Intent i) { rec("result", request, null); }
        @Override public String postFeed(JSONObject d, ActionListener l) { return rec("postFeed", d, l); }
        /**
         * Of the field form, only name, link and callback handler are recorded, joined with
         * commas.
         */
        @Override public void postFeed(String name, String caption, String description, String link, String picture,
                int callbackHandler) { rec("postFeedFields", name + "," + link + "," + callbackHandler, null); }
        @Override public void getFriend(JSONObject d) { rec("friends", d, null); }
        @Override public void getMyInfo(JSONObject d) { rec("myInfo", d, null); }
        @Override public String inviteFriend(JSONObject d, ActionListener l) { return rec("invite", d, l); }
        /**
         * The field form of the invite is recorded with all its arguments, joined with commas.
         */
        @Override public void inviteFriend(String zone, String game, String pid, String level, JSONObject d) {
            rec("inviteFields", zone + "," + game + "," + pid + "," + level + "," + d, null);
        }
    }
}
