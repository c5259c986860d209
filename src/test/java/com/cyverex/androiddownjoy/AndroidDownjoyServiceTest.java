package com.cyverex.androiddownjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;

import com.cyverex.ChannelHost;

import org.junit.Test;

public class AndroidDownjoyServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androiddownjoy");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "downjoy_10001", "Player10001", "ADJ_");
        assertPayAnswered("Downjoy", "openPaymentDialog 6.0 Gold " + ORDER + "\n");
        assertMarketPayment(ORDER);
    }

    @Test
    public void cancelledLoginLogoutPauseAndNoNetwork() throws Exception {
        start("androiddownjoy");
        assertLoginCancelled();
        call(27, "{}");
        call(9024, "{\"pid\":\"downjoy_10001\"}");
        assertTrue(log("RCocos2dxActivity").endsWith("market setaccount {\"pid\":\"downjoy_10001\"}\n"));
        tank.pause().resume().stop().destroy();
        // Each lifecycle step leaves its own entry after the logout, and stop() shows up as
        // hideFloatingButton.
        assertTrue(log("Downjoy").endsWith("logout \npause\nresume\nhideFloatingButton\ndestroy\n"));
        open();
        NetworkInfo network = offline();
        setUp("androiddownjoy");
        assertNull(game.received(19));
        call(13, "{}");
        assertEquals("{\"code\":1}", answers(13));
        call(11, ITEM);
        // A pay with no network gets plain code 1 rather than a code 6 message.
        assertEquals("{\"code\":1}", answers(11));
        call(27, "{}");
        assertLoginInitsOnceOnline(network, "downjoy_10001", "ADJ_");
    }
}
