package com.cyverex.androidoppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHostB;

import org.junit.Test;

import standin.LocalChannel;

public class AndroidOppoServiceTest extends ChannelHostB {

    @Test
    public void loginAndPay() throws Exception {
        start(new AndroidOppoService());
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answer(13), "oppo_10001", "Player10001", "OPPO_");
        call(11, ITEM);
        assertEquals("{\"code\":1}", answer(11).toString());
        assertTrue(log("GameCenterSDK").contains("doPay Gold " + ORDER));
        LocalChannel.paid = true;
        call(11, ITEM);
        assertEquals(ORDER, answer(11).getString("data"));
    }

    @Test
    public void cancelledLoginLogoutAndExit() {
        start(new AndroidOppoService());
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
        assertTrue(log("GameCenterSDK").contains("doLogout\nonExit\nonExit\nrelease\n"));
    }
}
