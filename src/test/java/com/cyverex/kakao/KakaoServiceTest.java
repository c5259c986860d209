/*
 * Runs the Kakao channel through ChannelHost: login and payment through the shared assertions,
 * then a cancelled login, logout, friend listing and messages. Kakao.friends and Kakao.messages
 * hold what the Kakao SDK is given and returns. The Kakao log, read after stop(), must show each
 * SDK call in order, ending with release.
 */
package com.cyverex.kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHost;
import com.kakao.sdk.Kakao;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class KakaoServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("kakao");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        // The login answer carries the token, the Kakao user id and nickname, and the "KAKAO_"
        // prefix.
        assertLogin(answers(13), TOKEN, "kakao_10001", "Player10001", "KAKAO_");
        assertPayAnswered("Kakao", "pay pack_gold_3 " + ORDER);
    }

    @Test
    public void cancelledLoginLogoutFriendsAndMessages() throws Exception {
        start("kakao");
        assertLoginCancelled();
        call(27, "{}");
        // Logout is reported to the game on 9013 with the data "null".
        assertEquals("null", answers(9013));
        Kakao.friends.put("kakao_2", "Friend2");
        call(3002, "{}");
        assertEquals("kakao_2", new JSONObject(answers(3002)).getJSONObject("data").getJSONArray("app_friends_info")
                .getJSONObject(0).getString("user_id"));
        call(3003, "{\"receiverid\":\"kakao_2\",\"message\":\"hi\"}");
        assertEquals(0, new JSONObject(answers(3003)).getInt("code"));
        call(3004, "{\"receiverid\":\"kakao_2\",\"templateid\":\"t1\",\"metainfo\":\"m\"}");
        assertEquals(0, new JSONObject(answers(3004)).getInt("code"));
        // A receiver that is not in Kakao.friends answers code 1. The log still shows the attempt,
        // but no message is recorded.
        call(3003, "{\"receiverid\":\"kakao_9\",\"message\":\"hi\"}");
        assertEquals("{\"code\":1}", answers(3003));
        assertEquals(Arrays.asList("kakao_2 hi", "kakao_2 link t1 m"), Kakao.messages);
        stop();
        assertTrue(log("Kakao").endsWith("\nlogout\nfriends\nsendMessage kakao_2\nsendLinkMessage kakao_2 t1\n"
                + "sendMessage kakao_9\nrelease\n"));
    }
}
