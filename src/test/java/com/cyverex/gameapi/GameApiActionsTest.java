/*
 * Drives GameAPI.apiCall on a Tank started by TankCase and checks each action's effect where it
 * lands: in a Recorder channel's call list, in the test Play store, in activities the Tank starts,
 * in views added to its content, or in what the game side received. Each test must start the Tank,
 * through start() or startOn(...), before issuing actions. Most checks use the inherited call
 * helper and read replies through game.received(action). A few tests pass their own ActionListener
 * to see answers that go straight back to the caller.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.cyverex.ChannelHost;
import com.cyverex.TankCase;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowBuild;

/** GameAPI.apiCall as the game calls it on the started Tank: platform actions, queries, URLs, push, stats, lifecycle. */
public class GameApiActionsTest extends TankCase {

    /** Action, the platform hook it reaches, and flags: L the listener goes along, R the hook's answer is returned, - no data. */
    private static final Object[][] ROUTES = {
        {13, "login", "LR"}, {30, "login", "LR"}, {31, "multiChannelLogin", "L"}, {9034, "quickLogin", "L"},
        {9024, "gameLoginCallback", "R"}, {9031, "showLoginCallback", ""}, {9032, "quickLoginCallback", ""},
        {9033, "facebookLoginCallback", ""}, {32, "serverLoginReturn", ""},
        {12, "consume", "R"}, {16, "checkPay", "LR"}, {15, "toolbar", "R"}, {18, "platformCentre", "R"},
        {27, "logout", "L"}, {9035, "bind", "L"}, {25, "antiAddict", "LR"}, {28, "gm", "LR"}, {9997, "update", "L"},
        {9036, "offerWall", "L"}, {9037, "customPanel", "L"}, {9038, "line", "L"}, {9511, "settingsOpen", "-"},
        {9512, "settingsClose", "-"}, {9022, "floatBall", ""}, {24, "userInfo", ""}, {9012, "setLanguage", "L"},
        {9026, "levelUp", "R"}, {9028, "guideStart", "R-"}, {9029, "guideEnd", "R-"}, {9019, "channel", "R-"},
    };

    /**
     * Runs every ROUTES row against one Recorder, so a single test covers the whole routing table
     * and each hook's argument shape.
     */
    @Test
    public void actionsReachTheirPlatformHooks() throws Exception {
        Recorder channel = startOn(new Recorder());
        ActionListener listener = (action, data) -> { };
        for (Object[] route : ROUTES) {
            // Cleared for each row so the assertion below sees only the entries this action
            // produced.
            channel.calls.clear();
            String flags = (String) route[2];
            String answer = GameAPI.apiCall((Integer) route[0], "{\"k\":1}", listener);
            // Builds the single expected entry from the flags. For example, {16, "checkPay", "LR"}
            // expects "checkPay {"k":1} +listener". {9028, "guideStart", "R-"} expects "guideStart
            // null", because '-' means the hook gets null instead of the JSON.
            assertEquals("action " + route[0], Arrays.asList(route[1] + (flags.contains("-") ? " null" : " {\"k\":1}")
                    + (flags.contains("L") ? " +listener" : "")), channel.calls);
            // The Recorder answers with its hook name, so R rows check that apiCall passes that
            // answer back. Other rows must return the empty string.
            assertEquals("action " + route[0], flags.contains("R") ? route[1] : "", answer);
        }
        channel.calls.clear();
        // An action in no route returns "" and reaches no hook.
        assertEquals("", call(4242, "{\"k\":1}"));
        assertEquals(Arrays.asList(), channel.calls);
    }

    /**
     * The loop buys twice to show that a finished purchase does not block the next one.
     */
    @Test
    public void purchaseGoesThroughPaymentManagerToThePlayStore() throws Exception {
        // Makes the store report a completed payment, so the answer below carries code 0.
        store.setPaid(true);
        start();
        for (String sku : new String[] {"gold_100", "gold_500"}) {
            assertEquals("", call(11, "{\"pid\":\"" + sku + "\",\"id\":\"pack_gold_3\",\"price\":0.99}"));
            IntentSenderRequest buy = shadowOf(tank).getLastIntentSenderRequest();
            assertEquals(10001, buy.requestCode);
            // Sending the recorded request starts the buy screen; its intent's sku extra shows
            // which product GameAPI asked for.
            buy.send();
            Intent screen = shadowOf(tank.getApplication()).getNextStartedActivity();
            assertEquals(sku, screen.getStringExtra("sku"));

            // The store's result has to come back under the same request code 10001 before the
            // game gets its action 11 answer.
            tank.onActivityResult(10001, Activity.RESULT_OK,
                    store.purchaseResult(tank.getPackageName(), screen.getStringExtra("sku")));
            JSONObject answer = new JSONObject(game.received(11));
            assertEquals(0, answer.getInt("code"));
            // The purchase record is a JSON string nested inside data.data, so it is parsed a
            // second time to read productId.
            assertEquals(sku, new JSONObject(answer.getJSONObject("data").getString("data")).getString("productId"));
        }
    }

    @Test
    public void consumeUsesUpTheOwnedPurchase() throws Exception {
        store.setPaid(true);
        start();
        Intent bought = store.purchaseResult(tank.getPackageName(), "gold_100");
        // The purchaseToken inside the store's own purchase data is what action 12 must pass to
        // consume the item.
        String token = new JSONObject(bought.getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
        call(12, "{\"purchaseToken\":\"" + token + "\"}");
        // Version 3 inapp query; an empty list means the item was consumed.
        assertEquals(0, store.getPurchases(3, tank.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }

    @Test
    public void exitAsksTheGameToConfirm() throws Exception {
        start();
        // Without a listener, exit returns "" and the game is sent action 9998 with empty data to
        // confirm.
        assertEquals("", call(14, ""));
        assertEquals("", game.received(9998));

        List<String> answers = new ArrayList<String>();
        // With a listener, the confirmation goes to that listener as code 0 instead.
        GameAPI.apiCall(14, "", (ActionListener) (action, data) -> answers.add(action + " " + data));
        assertEquals(Arrays.asList("14 {\"code\":0}"), answers);
    }

    @Test
    public void exitWaitsFor9006AndFirstClosesAPendingPurchase() throws Exception {
        start();
        List<String> answers = new ArrayList<String>();
        ActionListener listener = (action, data) -> answers.add(action + " " + data);
        // With this flag false, exit is held back until the game sends 9006.
        GameAPI.checkIfCanClickRet = false;
        GameAPI.apiCall(14, "", listener);
        // The purchase started after 9006 leaves a payment open.
        call(9006, "");
        call(11, "{\"pid\":\"gold_100\"}");
        GameAPI.apiCall(14, "", listener);
        GameAPI.apiCall(14, "", listener);
        // The first exit is not answered at all, because it came before 9006. The second exit
        // answers 201 and closes the pending purchase. Only the third exit answers 0.
        assertEquals(Arrays.asList("14 {\"code\":201}", "14 {\"code\":0}"), answers);
    }

    @Test
    public void aPurchaseStopsWaitingOnAnErrorOrWhenTheGameIsBackInFront() throws Exception {
        start();
        call(11, "{\"pid\":\"gold_100\"}");
        // Store response code 7 is reported to the game on action 10 as code 6. It also ends the
        // wait, so the exit that follows goes through.
        tank.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
        assertEquals("{\"code\":6,\"message\":\"\"}", game.received(10));
        call(14, "");
        assertEquals("", game.received(9998));
        call(11, "{\"pid\":\"gold_500\"}");
        // Bringing the activity back to the front drops the second pending purchase.
        controller.pause().resume();
        call(14, "");
        // Two "received 9998" lines in the game's text split it into 3 pieces, so both exits
        // reached the game.
        assertEquals(3, game.text().split("received 9998").length);
    }

    @Test
    public void updateOpensTheGivenUrlElseTheStorePage() throws Exception {
        start();
        call(9997, "{\"updateUrl\":\"http://example.com/tank.apk\"}");
        assertEquals("http://example.com/tank.apk", shadowOf(tank).getNextStartedActivity().getDataString());
        // Without updateUrl, the Play Store page for the app's package opens.
        call(9997, "{}");
        assertEquals("market://details?id=com.telvavan.tankhero", shadowOf(tank).getNextStartedActivity().getDataString());
    }

    @Test
    public void deviceQueriesAnswerFromTheDevice() throws Exception {
        ShadowBuild.setBrand("Google");
        ShadowBuild.setModel("Pixel 3");
        ShadowBuild.setVersionRelease("9.0.1");
        Locale.setDefault(Locale.KOREA);
        start();
        // The ID values are set after start, so these queries read the device at call time rather
        // than at setup.
        Settings.Secure.putString(tank.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf((TelephonyManager) tank.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

        assertEquals("Google;!;Pixel 3;!;9.0.1", call(9007, ""));
        // 9008 drops spaces from the model and cuts the release to major.minor: "9.0.1" becomes
        // "9.0", while "15" stays "15".
        assertEquals("Google__Pixel3__9.0", call(9008, ""));
        ShadowBuild.setVersionRelease("15");
        assertEquals("Google__Pixel3__15", call(9008, ""));
        assertEquals("ko_KR", call(9002, ""));
        assertEquals("a1b2c3d4", call(9021, ""));
        assertEquals("356938035643809", call(9560, ""));
    }

    @Test
    public void metaValuesComeFromTheManifest() throws Exception {
        start();
        // 9011 reads manifest meta-data by key. An int value is returned as its decimal text, and
        // an unknown key gives "".
        assertEquals("bdpushkey-placeholder", call(9011, "{\"key\":\"BDPush_api_key\",\"valuetype\":\"string\"}"));
        assertEquals("1", call(9011, "{\"key\":\"gid\",\"valuetype\":\"int\"}"));
        assertEquals("", call(9011, "{\"key\":\"nosuchkey\",\"valuetype\":\"string\"}"));
    }

    @Test
    public void languageFollowsTheLocale() throws Exception {
        start();
        // Chinese splits by region into Hant (TW, HK) or Hans (CN). The other listed languages
        // return their language code. French has no mapping and falls back to "en".
        String[][] cases = {{"zh", "TW", "zh-Hant"}, {"zh", "HK", "zh-Hant"}, {"zh", "CN", "zh-Hans"}, {"th", "TH", "th"},
            {"en", "GB", "en"}, {"de", "DE", "de"}, {"ru", "RU", "ru"}, {"ko", "KR", "ko"}, {"es", "MX", "es"},
            {"tr", "TR", "tr"}, {"pt", "BR", "pt"}, {"fr", "FR", "en"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0], c[1]));
            // The message names the locale, so a failure points at the row that broke.
            assertEquals(c[0] + "_" + c[1], c[2], call(9014, ""));
        }
    }

    @Test
    public void openUrlStartsTheBrowserUnlessTheUrlIsEmpty() throws Exception {
        start();
        call(9009, "{\"url\":\"http://example.com/news\"}");
        Intent browser = shadowOf(tank).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/news", browser.getDataString());
        call(9009, "{\"url\":\"\"}");
        // An empty url starts no activity at all.
        assertNull(shadowOf(tank).getNextStartedActivity());
    }

    @Test
    public void openUrlInAppShowsTheWebViewWithTheCloseButtonAsAsked() throws Exception {
        start();
        call(9020, "{\"url\":\"http://example.com/notice\",\"showclose\":1}");
        RWebView page = topView();
        assertEquals("http://example.com/notice", shadowOf(page).getLastLoadedUrl());
        // Child 0 of the web view is its close button. showclose 1 makes it visible, and clicking
        // it removes the page from the content view.
        assertEquals(View.VISIBLE, page.getChildAt(0).getVisibility());
        page.getChildAt(0).performClick();
        assertNull(page.getParent());

        call(9020, "{\"url\":\"http://example.com/notice\"}");
        // When showclose is left out, the close button stays GONE.
        assertEquals(View.GONE, topView().getChildAt(0).getVisibility());
    }

    /**
     * The last child of the content frame is the view added most recently. The cast fails if
     * anything else was added after the web view.
     */
    private RWebView topView() {
        ViewGroup content = tank.findViewById(android.R.id.content);
        return (RWebView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void pushBindsWithTheMetaApiKeyAndUnbinds() throws Exception {
        start();
        call(9500, "");
        call(9501, "");
        // 9500 binds with the api key read from the manifest meta-data, and 9501 unbinds. The
        // PushManager log keeps both, in order.
        assertEquals("startWork: device bound, loginType 0, api key bdpushkey-placeholder\n"
                + "stopWork: device unbound\n", ChannelHost.log("PushManager"));
    }

    @Test
    public void statsGoToTheGameLibraryWithChannelAndTime() throws Exception {
        start();
        // Both action numbers come back tagged as 9027, with the event wrapped in a JSON string
        // that adds the platform and a timestamp.
        for (int action : new int[] {9027, APIDefine.ACTION_TYPE_STAT}) {
            JSONObject answer = new JSONObject(call(action, "{\"event\":\"levelup\"}"));
            assertEquals(9027, answer.getInt("actionType"));
            JSONObject stat = new JSONObject(answer.getString("data"));
            assertEquals("levelup", stat.getString("event"));
            assertEquals("googleplay", stat.getString("platform"));
            assertTrue(stat.getLong("time") > 0);
        }
    }

    @Test
    public void lifecycleReachesThePlatform() throws Exception {
        Recorder channel = startOn(new Recorder());
        Bundle state = new Bundle();
        state.putString("k", "v");
        controller.pause().resume().windowFocusChanged(true);
        controller.newIntent(new Intent("tank.AGAIN"));
        // A result for an unknown request code (7) still reaches the platform.
        tank.onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().saveInstanceState(state).stop().restart().resume();
        controller.pause().stop().destroy();
        // restart is followed by start before resume, and saveState records the Bundle's "k"
        // value. Every step reaches the Recorder exactly once, in the order the activity went
        // through it.
        assertEquals(Arrays.asList("pause null", "resume null", "focus true", "newIntent tank.AGAIN",
                "result 7", "pause null", "saveState v", "stop null", "restart null", "start null", "resume null",
                "pause null", "stop null", "destroy null"), channel.calls);
    }
}
