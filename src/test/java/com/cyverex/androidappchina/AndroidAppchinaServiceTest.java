/*
 * Checks the androidappchina channel: init, login with an empty pid, pays with whole and
 * fractional prices, logout hiding the toolbar, and action 9997 opening the store page.
 */
package com.cyverex.androidappchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyverex.ChannelHost;
import com.cyverex.gameapi.GameAPI;

import org.junit.Test;

public class AndroidAppchinaServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androidappchina");
        assertEquals("{\"code\":0}", game.received(19));
        assertTrue(log("SDKApi").endsWith("init 1 d10001\n"));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "", "Player10001", "YYH_");
        assertTrue(log("AccountManager").endsWith("login page finish\nYYHToolBar.show\n"));
        assertPayAnswered("SDKApi", "startPay exorderno=1700 price=6\n");
        // With GameAPI.tuType set, a price of 0.29 reaches the SDK as price=29, scaled by 100,
        // while the plain pay above logged price=6.
        GameAPI.tuType = true;
        call(11, ITEM.replace("\"price\":6", "\"price\":0.29"));
        assertTrue(log("SDKApi").endsWith("price=29\n"));
    }

    @Test
    public void cancelledLoginAndLogout() throws Exception {
        start("androidappchina");
        assertLoginCancelled();
        call(27, "{}");
        assertTrue(log("AccountManager").endsWith("YYHToolBar.hide\n"));
        call(9997, "{}");
        assertEquals("market://details?id=com.telvavan.tankhero",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
