/*
 * Checks the androidmuzhiwan channel: an empty 19 answer, a login with empty pid and name, a pay
 * logged by MzwApiFactory, and a logout followed by destroy.
 */
package com.cyverex.androidmuzhiwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHost;

import org.junit.Test;

public class AndroidMuzhiwanServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androidmuzhiwan");
        assertEquals("", game.received(19));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "", "", "MZW_");
        call(11, ITEM);
        // The whole doPay line is compared, with ORDER passed as extern.
        assertTrue(log("MzwApiFactory").endsWith("doPay orderid=1700 productid=pack_gold_3 money=6 rate=8 accountname= extern=" + ORDER + "\n"));
    }

    @Test
    public void cancelledLoginAndLogout() throws Exception {
        start("androidmuzhiwan");
        assertLoginCancelled();
        call(27, "{}");
        tank.pause().stop().destroy();
        assertTrue(log("MzwApiFactory").endsWith("doLogout \ndestroy\n"));
    }
}
