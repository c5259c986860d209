/*
 * Checks the androidxiaomi channel: login, a first pay that is only logged, a paid one reported to
 * the market log, logout, role reporting, teardown that finishes the activity, and a restart with
 * no network that sends no 19.
 */
package com.cyverex.androidmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHost;

import org.junit.Test;

import standin.LocalChannel;

public class AndroidXiaoMiServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androidxiaomi");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "xiaomi_10001", "Player10001", "Mi_");
        call(11, ITEM);
        // The pay amount reaches MiCommplatform as miBi=6, with ORDER as cpUserInfo.
        assertTrue(log("MiCommplatform").contains(" miBi=6 cpUserInfo=" + ORDER + "\n"));
        LocalChannel.paid = true;
        call(11, ITEM);
        assertMarketPayment(ORDER);
        call(27, "{}");
        assertTrue(log("MiCommplatform").endsWith("miLogout xiaomi_10001\n"));
    }

    @Test
    public void cancelledLoginAndNoNetwork() throws Exception {
        start("androidxiaomi");
        assertLoginCancelled();
        call(9024, "{\"pid\":\"xiaomi_10001\"}");
        assertTrue(log("RCocos2dxActivity").endsWith("market setaccount {\"pid\":\"xiaomi_10001\"}\n"));
        tank.pause().stop().destroy();
        // destroy() on this channel leaves the activity finishing.
        assertTrue(activity.isFinishing());
        open();
        offline();
        setUp("androidxiaomi");
        assertNull(game.received(19));
    }
}
