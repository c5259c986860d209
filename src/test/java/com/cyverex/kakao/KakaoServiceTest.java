package com.cyverex.kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHostB;
import com.kakao.sdk.Kakao;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import standin.LocalChannel;

public class KakaoServiceTest extends ChannelHostB {

    @After
    public void forgetFriends() {
        Kakao.friends.clear();
        Kakao.messages.clear();
    }

    @Test
    public void loginAndPay() throws Exception {
        start(new KakaoService());
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answer(13), "kakao_10001", "Player10001", "KAKAO_");
        call(11, ITEM);
        assertEquals("{\"code\":1}", answer(11).toString());
        assertTrue(log("Kakao").contains("pay pack_gold_3 " + ORDER));
        LocalChannel.paid = true;
        call(11, ITEM);
        assertEquals(ORDER, answer(11).getString("data"));
    }

    @Test
    public void cancelledLoginLogoutFriendsAndMessages() throws Exception {
        start(new KakaoService());
        LocalChannel.loginCancelled = true;
        call(13, "{}");
        assertEquals("{\"code\":1}", answer(13).toString());
        call(27, "{}");
        assertEquals("{}", answer(9013).toString());
        Kakao.friends.put("kakao_2", "Friend2");
        call(3002, "{}");
        assertEquals("kakao_2", answer(3002).getJSONObject("data").getJSONArray("app_friends_info")
                .getJSONObject(0).getString("user_id"));
        call(3003, "{\"receiverid\":\"kakao_2\",\"message\":\"hi\"}");
        assertEquals(0, answer(3003).getInt("code"));
        call(3004, "{\"receiverid\":\"kakao_2\",\"templateid\":\"t1\",\"metainfo\":\"m\"}");
        assertEquals(0, answer(3004).getInt("code"));
        call(3003, "{\"receiverid\":\"kakao_9\",\"message\":\"hi\"}");
        assertEquals("{\"code\":1}", answer(3003).toString());
        assertEquals(Arrays.asList("kakao_2 hi", "kakao_2 link t1 m"), Kakao.messages);
        stop();
        assertTrue(log("Kakao").endsWith("\nlogout\nfriends\nsendMessage kakao_2\nsendLinkMessage kakao_2 t1\n"
                + "sendMessage kakao_9\nrelease\n"));
    }
}
