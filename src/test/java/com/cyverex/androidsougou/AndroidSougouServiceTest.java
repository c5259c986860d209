/*
 * Checks the androidsougou channel: prepare and init on start, login, a pay that is logged and
 * then reported as a market payment, and a logout that runs a new login once cancelling is
 * switched off. The SogouGamePlatform log and the market log are matched against the expected call
 * strings.
 */
package com.cyverex.androidsougou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHost;

import org.junit.Test;

import standin.LocalChannel;

public class AndroidSougouServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androidsougou");
        assertEquals("{\"code\":0}", game.received(19));
        assertTrue(log("SogouGamePlatform").startsWith("prepare gid=1 gameName=Tank devMode=false\ninit\n"));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "sogou_10001", "1", "SG_");
        call(11, ITEM);
        assertTrue(log("SogouGamePlatform").contains("pay amount=6 product_name=Gold app_data=" + ORDER));
        LocalChannel.paid = true;
        call(11, ITEM);
        String market = log("RCocos2dxActivity");
        // The market log goes straight from sdkinit and login to the payment, whose JSON has price
        // 6.0, an empty productname and ORDER as extra.
        assertTrue(market.startsWith("market sdkinit null\nmarket login null\nmarket payment {\"type\":\"pay\""));
        assertTrue(market.contains("\"price\":\"6.0\",\"productid\":\"pack_gold_3\",\"productname\":\"\","
                + "\"goldnum\":\"60\",\"extra\":\"" + ORDER + "\"}"));
        assertTrue(market.endsWith("market paymentsuccess {\"orderid\":\"" + ORDER + "\"}\n"));
    }

    @Test
    public void cancelledLoginThenLogoutSwitchesAccount() throws Exception {
        start("androidsougou");
        assertLoginCancelled();
        // Clearing the flag after the cancelled login lets the login that follows logout succeed,
        // so answers(13) then holds a full login.
        LocalChannel.loginCancelled = false;
        call(27, "{}");
        assertLogin(answers(13), TOKEN, "sogou_10001", "1", "SG_");
        assertTrue(log("SogouGamePlatform").contains("\nloginout "));
        call(9024, "{\"pid\":\"sogou_10001\"}");
        assertTrue(log("RCocos2dxActivity").endsWith("market setaccount {\"pid\":\"sogou_10001\"}\n"));
        stop();
        assertTrue(log("SogouGamePlatform").endsWith("addRefreshUserListener false\n"));
    }
}
