/*
 * Checks the yidong channel through ChannelHost's shared assertions: login answers with the cmgame
 * user and the "YD_" prefix, payment goes through doBilling with the order, and a cancelled login,
 * logout and exit leave that order of calls in the GameInterface log.
 */
package com.cyverex.yidong;

import static org.junit.Assert.assertEquals;

import com.cyverex.ChannelHost;

import org.junit.Test;

public class YiDongServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("yidong");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "cmgame_10001", "Player10001", "YD_");
        assertPayAnswered("GameInterface", "doBilling pack_gold_3 " + ORDER);
    }

    @Test
    public void cancelledLoginLogoutAndExit() throws Exception {
        start("yidong");
        assertLoginCancelled();
        assertLogoutAndExit("GameInterface", "logout\nexit\nexit\nexitApp\n");
    }
}
