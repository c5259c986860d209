package com.cyverex.androidoppo;

import static org.junit.Assert.assertEquals;

import com.cyverex.ChannelHost;

import org.junit.Test;

public class AndroidOppoServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androidoppo");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "oppo_10001", "Player10001", "OPPO_");
        assertPayAnswered("GameCenterSDK", "doPay Gold " + ORDER);
    }

    @Test
    public void cancelledLoginLogoutAndExit() throws Exception {
        start("androidoppo");
        assertLoginCancelled();
        // The expected log shows onExit twice before release.
        assertLogoutAndExit("GameCenterSDK", "doLogout\nonExit\nonExit\nrelease\n");
    }
}
