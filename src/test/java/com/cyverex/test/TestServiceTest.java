package com.cyverex.test;

import static org.junit.Assert.assertEquals;

import com.cyverex.ChannelHost;

import org.junit.Test;

public class TestServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("testServer");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "testServer_10001", "Player10001", "TEST_");
        assertPayAnswered(null, null);
    }

    @Test
    public void cancelledLoginAndLogout() throws Exception {
        start("testServer");
        assertLoginCancelled();
        call(27, "{}");
        assertEquals("null", answers(9013));
    }
}
