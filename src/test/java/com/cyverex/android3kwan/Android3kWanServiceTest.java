/*
 * Drives the channel service set up for "android3kwan" on a started Tank and checks its answers,
 * game output and the SDK calls logged under its tag across login, payment, pause, logout and
 * destroy.
 */
package com.cyverex.android3kwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHost;

import org.junit.Test;

import standin.LocalChannel;

public class Android3kWanServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("android3kwan");
        // The game gets an init answer with empty data, not code 0.
        assertEquals("", game.received(19));
        call(13, "{}");
        // The empty token pattern means the token is empty and ifsendtoserver is 0.
        assertLogin(answers(13), "", "3k_10001", "", "3KW_");
        call(11, ITEM);
        // The amount is the price in hundredths, so price 6 gives amount=600. The callback info is
        // the order id followed by 1.
        assertTrue(log("CommonSdkManger").endsWith("showChargeView productId=pack_gold_3 amount=600 callBackInfo=" + ORDER + "1\n"));
        call(11, ITEM.replace("\"price\":6", "\"price\":6.5"));
        // With price 6.5 the amount becomes 650.
        assertTrue(log("CommonSdkManger").contains(" amount=650 "));
        tank.pause().resume();
        // A pause logs controlFlowView false and the resume that follows logs true.
        assertTrue(log("CommonSdkManger").endsWith("controlFlowView false\ncontrolFlowView true\n"));
    }

    @Test
    public void cancelledLoginAndLogoutSignsInAgain() throws Exception {
        start("android3kwan");
        assertLoginCancelled();
        LocalChannel.loginCancelled = false;
        call(9024, "{\"gameid\":\"7\",\"username\":\"Hero\",\"userlv\":\"10\",\"zoneid\":\"2\"}");
        call(27, "{}");
        // After the logout, a new login answer arrives without another login call.
        assertLogin(answers(13), "", "3k_10001", "", "3KW_");
        assertTrue(log("CommonSdkManger").contains("logOut null\nshowLoginView null\n"
                + "sendExtendData roleId=7 roleName=Hero roleLevel=10 servceId=2\n"));
        tank.pause().stop().destroy();
        // Destroying the activity ends with the SDK's onStop followed by DoRelease.
        assertTrue(log("CommonSdkManger").endsWith("onStop\nDoRelease\n"));
    }
}
