package com.cyverex.test;

import static org.junit.Assert.assertEquals;

import com.cyverex.ChannelHostB;

import org.junit.Test;

import standin.LocalChannel;

public class TestServiceTest extends ChannelHostB {

    @Test
    public void loginAndPay() throws Exception {
        start(new TestService());
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answer(13), "testServer_10001", "Player10001", "TEST_");
        call(11, ITEM);
        assertEquals("{\"code\":1}", answer(11).toString());
        LocalChannel.paid = true;
        call(11, ITEM);
        assertEquals(ORDER, answer(11).getString("data"));
    }

    @Test
    public void cancelledLoginAndLogout() {
        start(new TestService());
        LocalChannel.loginCancelled = true;
        call(13, "{}");
        assertEquals("{\"code\":1}", answer(13).toString());
        call(27, "{}");
        assertEquals("{}", answer(9013).toString());
    }
}
