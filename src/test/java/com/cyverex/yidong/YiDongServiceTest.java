package com.cyverex.yidong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHostB;

import org.junit.Test;

import standin.LocalChannel;

public class YiDongServiceTest extends ChannelHostB {

    @Test
    public void loginAndPay() throws Exception {
        start(new YiDongService());
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answer(13), "cmgame_10001", "Player10001", "YD_");
        call(11, ITEM);
        assertEquals("{\"code\":1}", answer(11).toString());
        assertTrue(log("GameInterface").contains("doBilling pack_gold_3 " + ORDER));
        LocalChannel.paid = true;
        call(11, ITEM);
        assertEquals(ORDER, answer(11).getString("data"));
    }

    @Test
    public void cancelledLoginLogoutAndExit() throws Exception {
        start(new YiDongService());
        LocalChannel.loginCancelled = true;
        call(13, "{}");
        assertEquals("{\"code\":1}", answer(13).toString());
        call(27, "{}");
        assertEquals("{}", answer(9013).toString());
        call(14, "{}");
        assertEquals("{}", answer(9005).toString());
        LocalChannel.exitConfirmed = true;
        call(14, "{}");
        assertEquals("{\"code\":0}", answer(14).toString());
        assertTrue(log("GameInterface").contains("logout\nexit\nexit\nexitApp\n"));
    }
}
