package com.cyverex.androidbaidumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyverex.ChannelHost;
import com.cyverex.gameapi.GameAPI;

import org.json.JSONObject;
import org.junit.Test;

import standin.LocalChannel;

public class AndroidBaiduMobileServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androidbaidumobile");
        // This channel answers 19 with an empty body, not code 0.
        assertEquals("", game.received(19));
        assertTrue(log("DkPlatform").startsWith("init appid=10001 appkey=bdappkey-placeholder"));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "duoku_10001", "Player10001", "BD_");
        call(11, ITEM);
        // With LocalChannel.paid unset, the pay is reported as cancelled with code 6.
        assertEquals("{\"code\":6,\"message\":\"pay faild! Error code:pay cancelled-1\"}", game.received(10));
        GameAPI.tuType = true;
        call(11, ITEM.replace("\"price\":6", "\"price\":0.29"));
        assertTrue(log("DkPlatform").contains("pay cp_amount=29\n"));
        // tuType is a static flag, so it is cleared before the last pay to get the plain price
        // back.
        GameAPI.tuType = false;
        LocalChannel.paid = true;
        call(11, ITEM);
        assertEquals(ORDER, new JSONObject(answers(11)).getString("data"));
        String market = log("RCocos2dxActivity");
        // The market log must open with sdkinit and then two login entries, the second carrying
        // the login JSON.
        assertTrue(market.startsWith("market sdkinit null\nmarket login null\nmarket login {\"type\":\"login\""));
        assertTrue(market.contains("\"pid\":\"duoku_10001\""));
        assertTrue(market.contains("\"goldnum\":\"60\",\"extra\":\"" + ORDER + "\"}\nmarket payment "));
        assertTrue(market.endsWith("market paymentsuccess {\"orderid\":\"" + ORDER + "\"}\n"));
    }

    @Test
    public void cancelledLoginLogoutLifecycleRoleAndUpdate() throws Exception {
        start("androidbaidumobile");
        assertLoginCancelled();
        call(27, "{}");
        tank.pause().resume();
        assertTrue(log("DkPlatform").contains("\ndoDKUserLogout "));
        // pause() and resume() are forwarded as onPause and onResume, each logged with the app
        // key.
        assertTrue(log("DkPlatform").endsWith("\nonPause bdappkey-placeholder\nonResume bdappkey-placeholder\n"));
        call(9024, "{\"pid\":\"duoku_10001\",\"gameid\":\"7\",\"zoneid\":\"2\",\"username\":\"Tom\",\"userlv\":\"3\"}");
        String market = log("RCocos2dxActivity");
        assertTrue(market.contains("\nmarket createrole {"));
        // From the 9024 payload, username becomes uname and userlv becomes ulv, while pname is
        // sent empty.
        assertTrue(market.contains("\"pid\":\"duoku_10001\",\"uname\":\"Tom\",\"pname\":\"\",\"zoneid\":\"2\",\"ulv\":\"3\""));
        call(9997, "{}");
        assertEquals("market://details?id=com.telvavan.tankhero",
                shadowOf(activity).getNextStartedActivity().getDataString());
        stop();
        // stop() on this channel logs onPause and then destroy, with no separate stop entry
        // between them.
        assertTrue(log("DkPlatform").endsWith("\nonPause bdappkey-placeholder\ndestroy\n"));
    }
}
