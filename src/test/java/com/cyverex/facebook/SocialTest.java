/*
 * Checks the game's social actions on the Tank activity: Facebook login, logout, bind, feed,
 * friends, own info, invites and the social web view. It also checks how some channel configs hand
 * those actions to a Recorder instead of Facebook, and covers Kakao friend and message actions.
 * LocalGraph holds the local Facebook graph data and posts, Session holds the active Facebook
 * session, and LocalChannel.loginCancelled makes sign-in fail. Answers are read back per action
 * number with game.received.
 */
package com.cyverex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.cyverex.TankCase;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.kakao.KakaoService;
import com.facebook.LocalGraph;
import com.facebook.Session;
import com.kakao.sdk.Kakao;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import standin.LocalChannel;

/** The game's social actions: Facebook through FBHelper, the VK channel, Kakao. */
public class SocialTest extends TankCase {

    /**
     * Expected answer to 29 for the signed-in user; the picture URL is built from the id under
     * graph.facebook.local.
     */
    private static final String MY_INFO = "{\"name\":\"Player10001\",\"id\":\"facebook_10001\","
            + "\"picture\":\"http://graph.facebook.local/facebook_10001/picture.jpg\"}";

    /**
     * Opens the active Facebook session for reading on the tank activity, so later actions find a
     * signed-in user without going through 20.
     */
    private void signInToFacebook() {
        Session.getActiveSession().openForRead(new Session.OpenRequest(tank));
    }

    /**
     * Returns the newest message logged under the Facebook tag; with no such log the get call
     * throws, because size() - 1 is -1.
     */
    private static String lastFacebookLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Facebook");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void facebookLoginAnswersTheUserAndLogoutSignsOut() throws Exception {
        start();
        // The answer to 20 comes back on 13, not on 20.
        call(20, "");
        JSONObject login = new JSONObject(game.received(13));
        assertEquals(0, login.getInt("code"));
        JSONObject user = login.getJSONObject("data");
        assertEquals(Session.getActiveSession().getAccessToken(), user.getString("token"));
        assertEquals("facebook_10001", user.getString("pid"));
        assertEquals("facebook_10001", user.getString("ext1"));
        assertEquals("4", user.getString("userType"));
        assertEquals(0, user.getInt("ifsendtoserver"));

        call(21, "");
        // Sign-out finishes on the main looper, so the looper is idled before the session is
        // checked; no session may remain in the cache either.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Session.getActiveSession().isClosed());
        assertNull(Session.openActiveSessionFromCache(tank));
    }

    @Test
    public void cancelledFacebookLoginStillAnswersTheGame() throws Exception {
        start();
        LocalChannel.loginCancelled = true;
        call(20, "");
        // With sign-in cancelled, every action still answers: 13 and 22 with code 1, 22 still
        // echoing its callbackHandler, and 29 with an empty object.
        assertEquals("{\"code\":1}", game.received(13));
        call(22, "{\"callbackHandler\":7}");
        assertEquals("{\"code\":1,\"callbackHandler\":7}", game.received(22));
        call(29, "{\"fields\":\"id,name,picture\"}");
        assertEquals("{}", game.received(29));
    }

    @Test
    public void bindAnswersTheFacebookAccount() throws Exception {
        start();
        call(22, "{\"callbackHandler\":7}");
        JSONObject bound = new JSONObject(game.received(22));
        assertEquals("facebook_10001", bound.getString("userid"));
        assertEquals("Player10001", bound.getString("username"));
        assertEquals(Session.getActiveSession().getAccessToken(), bound.getString("accesstoken"));
        assertEquals(7, bound.getInt("callbackHandler"));
    }

    @Test
    public void postFeedPostsTheStoryAndAnswersSuccess() throws Exception {
        start();
        call(23, "{\"name\":\"Victory\",\"caption\":\"c\",\"description\":\"d\",\"link\":\"http://example.com/tank\","
                + "\"picture\":\"http://example.com/tank.png\",\"callbackHandler\":4}");
        // The feed dialog finishes on the main looper, so 100 ms of it is run before the answer is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("{\"success\":1,\"callbackHandler\":4}", game.received(23));
        // The last Facebook log line must be the feed dialog's result bundle; its post_id is
        // captured to look the post up in LocalGraph.
        Matcher posted = Pattern.compile("dialog feed -> Bundle\\[\\{post_id=(\\w+)\\}\\]").matcher(lastFacebookLog());
        assertTrue(posted.matches());
        JSONObject post = LocalGraph.getPost(posted.group(1));
        assertEquals("Victory", post.getString("name"));
        assertEquals("http://example.com/tank", post.getString("link"));
    }

    @Test
    public void friendsAnswerTheListOnceTheUserAllowsIt() throws Exception {
        start();
        LocalGraph.addFriend("f1", "Ann");
        signInToFacebook();
        call(26, "{\"fields\":\"id,name,picture\"}"); // asks the user for user_friends first
        call(26, "{\"fields\":\"id,name,picture\"}");
        assertEquals("[{\"name\":\"Ann\",\"id\":\"f1\",\"picture\":\"http://graph.facebook.local/f1/picture.jpg\"}]",
                game.received(26));
    }

    @Test
    public void myInfoSignsInAndAnswersTheUser() throws Exception {
        start();
        // No signInToFacebook here: 29 signs in by itself before answering.
        call(29, "{\"fields\":\"id,name,picture\"}");
        assertEquals(MY_INFO, game.received(29));
    }

    @Test
    public void inviteShowsTheRequestDialog() throws Exception {
        start();
        signInToFacebook();
        call(2005, "");
        // The log is passed as the failure message, so a mismatch shows what was logged.
        assertTrue(lastFacebookLog(), lastFacebookLog().startsWith("dialog apprequests -> Bundle[{request="));
    }

    @Test
    public void inviteToUidsWaitsForASessionAndShowsTheDialogFromTheGameThread() throws Exception {
        start();
        JSONObject invite = new JSONObject("{\"message\":\"hi\",\"uids\":\"f1\"}");
        FBHelper.getInstance().inviteFriend(invite); // not signed in yet: nothing to send with
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().restart().resume();
        signInToFacebook();
        Thread gameThread = new Thread(() -> FBHelper.getInstance().inviteFriend(invite));
        gameThread.start();
        // join() makes sure the invite call on the other thread has returned before the answer is
        // checked.
        gameThread.join();
        // The uids string f1 comes back as the one-element array ["f1"], with result "0".
        assertEquals("{\"code\":0,\"data\":{\"result\":\"0\",\"uid\":[\"f1\"]}}", game.received(9017));
    }

    @Test
    public void socialViewAnswersThePageAndItsClosingBy9018() throws Exception {
        start(config("androidkunlun", "googleplay"));
        call(2005, "{\"url\":\"http://example.com/social\",\"param\":{\"zoneid\":\"3\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = tank.findViewById(android.R.id.content);
        // The web view opened by 2005 is taken as the last child added to the content view.
        RWebView view = (RWebView) content.getChildAt(content.getChildCount() - 1);
        view.callback("{\"reward\":5}");
        call(9018, "");
        assertNull(view.getParent());
        // The page's callback JSON is wrapped as data in a code 0 answer on 9016, and the close by
        // 9018 is answered on 9015.
        assertEquals("{\"code\":0,\"data\":{\"reward\":5}}", game.received(9016));
        assertEquals("{\"code\":0}", game.received(9015));
    }

    @Test
    public void facebookChannelsRouteBindFeedAndInviteToTheirPlatform() throws Exception {
        // Recorder keeps each call it receives as a string in calls, so the test can check in
        // order what the channel was handed.
        Recorder memoriki = startOn(new Recorder(), config("memoriki", "googleplay"));
        call(22, "{\"callbackHandler\":1}");
        call(2005, "{\"zoneid\":\"3\"}");
        call(23, "{\"name\":\"n\"}");
        assertEquals(Arrays.asList("bind {\"callbackHandler\":1}", "invite {\"zoneid\":\"3\"}", "postFeed {\"name\":\"n\"}"),
                memoriki.calls);

        Recorder efun = startOn(new Recorder(), config("efunandroidmemoriki", "googleplay"));
        call(23, "{\"name\":\"n\"}");
        call(2005, "{\"zoneid\":\"3\",\"gameid\":\"g\",\"pid\":\"p\",\"userlv\":\"9\"}");
        // This channel gets invite as fields in the order zoneid, gameid, pid, userlv, then null:
        // the payload 3, g, p, 9 becomes "3,g,p,9,null".
        assertEquals(Arrays.asList("postFeed {\"name\":\"n\"}", "inviteFields 3,g,p,9,null"), efun.calls);

        Recorder tuerqi = startOn(new Recorder(), config("androidtuerqi", "googleplay"));
        call(23, "{\"name\":\"n\",\"link\":\"http://l\",\"callbackHandler\":2}");
        assertEquals(Arrays.asList("postFeedFields n,http://l,2"), tuerqi.calls);

        Recorder sevenga = startOn(new Recorder(), config("androidsevenga", "googleplay"));
        call(2005, "{\"url\":\"u\"}");
        // This channel fills the first four invite fields with empty strings and passes the whole
        // JSON last.
        assertEquals(Arrays.asList("inviteFields ,,,,{\"url\":\"u\"}"), sevenga.calls);
    }

    @Test
    public void noFacebookLoginWithoutFacebookOrOnKunlunz() throws Exception {
        Recorder plain = startOn(new Recorder(), config("testServer", null));
        for (int action : new int[] {20, 21, 22, 23, 26, 29, 2005}) {
            call(action, "{}");
        }
        // Of the seven actions, only 22 reaches the Recorder, as bind, and no Facebook session is
        // created.
        assertEquals(Arrays.asList("bind {}"), plain.calls);
        assertNull(Session.getActiveSession());

        start(config("androidkunlunz", "googleplay"));
        call(20, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Session.getActiveSession().isOpened());
        // On androidkunlunz, 20 leaves the session unopened and sends no 13 answer.
        assertNull(game.received(13));
    }

    @Test
    public void vkChannelSendsFriendsFeedAndMyInfoToThePlatformAndFacebook() throws Exception {
        Recorder vk = startOn(new Recorder(), config("androidzhongshouyouru", "googleplay"));
        signInToFacebook();
        call(26, "{\"fields\":\"id\"}");
        call(23, "{\"name\":\"n\"}");
        call(29, "{\"fields\":\"id,name,picture\"}");
        assertEquals(Arrays.asList("friends {\"fields\":\"id\"}", "postFeed {\"name\":\"n\"}",
                "myInfo {\"fields\":\"id,name,picture\"}"), vk.calls);
        // 29 still answers the game with the Facebook user even though the Recorder also gets
        // myInfo.
        assertEquals(MY_INFO, game.received(29));
    }

    @Test
    public void kakaoActionsAnswerOnKakaoOnly() throws Exception {
        start();
        // Without KakaoService, 3002 returns an empty string at once and sends no answer.
        assertEquals("", call(3002, ""));
        assertNull(game.received(3002));

        startOn(new KakaoService());
        Kakao.friends.put("k1", "Kim");
        call(3002, "");
        call(3003, "{\"receiverid\":\"k1\",\"message\":\"hi\"}");
        call(3004, "{\"receiverid\":\"k1\",\"templateid\":\"t1\",\"metainfo\":\"m\"}");
        assertEquals("{\"code\":0,\"data\":{\"app_friends_info\":[{\"user_id\":\"k1\",\"nickname\":\"Kim\"}]}}",
                game.received(3002));
        assertEquals("{\"code\":0,\"data\":{\"receiver_id\":\"k1\"}}", game.received(3004));
        // Kakao.messages records one entry per send: a plain message as receiver and text, and a
        // link as receiver, link, template id and meta info.
        assertEquals(Arrays.asList("k1 hi", "k1 link t1 m"), Kakao.messages);
        call(3003, "{\"receiverid\":\"k9\",\"message\":\"hi\"}");
        // A receiver not in Kakao.friends, k9 here, makes 3003 answer code 1.
        assertEquals("{\"code\":1}", game.received(3003));
    }

    @Test
    public void facebookSessionIsSavedAndRestoredWithTheActivity() throws Exception {
        start();
        signInToFacebook();
        String token = Session.getActiveSession().getAccessToken();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The session is cleared so that only the saved Bundle can bring it back in the new Tank
        // activity.
        Session.setActiveSession(null);
        Robolectric.buildActivity(Tank.class).setup(saved);
        assertTrue(Session.getActiveSession().isOpened());
        assertEquals(token, Session.getActiveSession().getAccessToken());
    }
}
