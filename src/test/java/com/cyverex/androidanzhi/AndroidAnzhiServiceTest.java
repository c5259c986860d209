/*
 * Checks the androidanzhi channel: login, a pay that fails until LocalChannel.paid is set, role
 * reporting through 9024, teardown, and a second start with no network. The AnzhiUserCenter call
 * log and the market log are matched against the expected call sequences.
 */
package com.cyverex.androidanzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;

import com.cyverex.ChannelHost;

import org.junit.Test;

import standin.LocalChannel;

public class AndroidAnzhiServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androidanzhi");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "anzhi_10001", "Player10001", "AAZ_");
        assertTrue(log("AnzhiUserCenter").endsWith("login true\nshowFloaticon\n"));
        call(11, ITEM);
        assertTrue(log("AnzhiUserCenter").contains(" 6.0 Gold " + ORDER + "\n"));
        assertEquals("{\"code\":6,\"message\":\"pay faild! Error code:400\"}", game.received(10));
        LocalChannel.paid = true;
        call(11, ITEM);
        // Here the expected order id is a pattern ending in a run of digits rather than ORDER.
        assertMarketPayment("7_6.0_60__\\d+");
    }

    @Test
    public void cancelledLoginLogoutAndNoNetwork() throws Exception {
        start("androidanzhi");
        assertLoginCancelled();
        call(27, "{}");
        call(9024, "{\"pid\":\"anzhi_10001\"}");
        assertTrue(log("RCocos2dxActivity").endsWith("market setaccount {\"pid\":\"anzhi_10001\"}\n"));
        tank.pause().stop().destroy();
        assertTrue(log("AnzhiUserCenter").endsWith("dismissFloaticon\ngameOver\n"));
        open();
        NetworkInfo network = offline();
        // With offline() in effect, setUp brings the channel up again: no 19 answer arrives, login
        // answers code 1, and pay reports that the SDK is not initialised.
        setUp("androidanzhi");
        assertNull(game.received(19));
        call(13, "{}");
        assertEquals("{\"code\":1}", answers(13));
        call(11, ITEM);
        assertEquals("{\"code\":6,\"message\":\"pay faild! SDK not initialised\"}", received(10));
        call(27, "{}");
        assertLoginInitsOnceOnline(network, "anzhi_10001", "AAZ_");
    }
}
