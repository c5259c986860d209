/*
 * Runs the 360 channel through ChannelHost: login, payment that needs user info first, account
 * switching from the platform centre, anti-addiction queries, exit and the quit dialog. Setting
 * LocalChannel flags makes the channel report payment or a cancelled login, and
 * Matrix.quitWithoutResult makes the quit dialog close without answering. The Matrix log shows
 * what the SDK was asked to do.
 */
package com.cyverex.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHost;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;
import org.junit.Test;

import standin.LocalChannel;

public class QiHooServiceTest extends ChannelHost {
    /**
     * User info passed by action 24; purchases only go ahead once it has been given.
     */
    private static final String USER = "{\"token\":\"t\",\"uin\":\"qihoo_10001\",\"payserver\":\"http://pay.local/cb\","
            + "\"username\":\"Player10001\",\"exchangerate\":10}";

    @Test
    public void loginAndPay() throws Exception {
        start("qihoo");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertTrue(new JSONObject(answers(13)).getJSONObject("data").getString("auth").matches(TOKEN));
        // A purchase before user info returns "" and starts nothing.
        assertEquals("", call(11, ITEM));
        call(24, USER);
        // The order number begins with the user id.
        assertTrue(call(11, ITEM).startsWith("qihoo_10001_"));
        assertEquals("{\"code\":1}", answers(11));
        // Price 6 is logged as amount=600 and price 1.13 as 113. Since 1.13 times 100 is
        // 112.99999999999999 in a double, getting 113 shows the amount is rounded, not truncated.
        assertTrue(log("Matrix").contains("function_code=1025 qihoo_user_id=qihoo_10001 amount=600 product_id=pack_gold_3"));
        call(11, ITEM.replace("\"price\":6", "\"price\":1.13"));
        assertEquals("{\"code\":1}", answers(11));
        assertTrue(log("Matrix").contains(" amount=113 product_id=pack_gold_3"));
        LocalChannel.paid = true;
        call(11, ITEM);
        assertMarketPayment(ORDER);
        tank.pause().resume();
        call(14, "{}");
        // After the activity comes back to the front, exit sends the game 9005 with empty data.
        assertEquals("", received(9005));
    }

    @Test
    public void cancelledLoginSwitchAccountAntiAddictionAndExit() throws Exception {
        start("qihoo");
        assertLoginCancelled();
        LocalChannel.loginCancelled = false;
        // Once cancelling is turned off, opening the platform centre runs a login that answers on
        // action 13.
        call(18, "{}");
        assertTrue(answers(13).startsWith("{\"code\":0,\"data\":{\"auth\":"));
        call(24, USER);
        call(25, "{}");
        // The first anti-addiction query answers twice (105, then 106). A later one answers 104.
        assertEquals("{\"code\":105}\n{\"code\":106}", answers(25));
        call(25, "{}");
        assertEquals("{\"code\":104}", answers(25));
        call(14, "{}");
        assertEquals("", received(9004));
        assertEquals("", received(9005));
        // 9024 passes the player id to the market's setaccount.
        call(9024, "{\"pid\":\"qihoo_10001\"}");
        assertTrue(log("RCocos2dxActivity").endsWith("market setaccount {\"pid\":\"qihoo_10001\"}\n"));
        tank.pause().stop().destroy();
        assertTrue(log("Matrix").endsWith("destroy\n"));
    }

    @Test
    public void quitDialogWithoutResultStillEndsTheGame() throws Exception {
        start("qihoo");
        Matrix.quitWithoutResult = true;
        call(14, "{}");
        // The channel is destroyed even though the dialog returned nothing. waitFor polls until
        // the Matrix log ends with destroy.
        assertNotNull(waitFor(() -> log("Matrix").endsWith("destroy\n") ? "destroyed" : null));
        assertTrue(activity.isFinishing());
    }
}
