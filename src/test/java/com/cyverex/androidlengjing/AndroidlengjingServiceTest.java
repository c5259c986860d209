package com.cyverex.androidlengjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHost;
import com.xinmei365.game.proxy.GameProxy;

import org.json.JSONObject;
import org.junit.Test;

public class AndroidlengjingServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androidlengjing");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        String login = answers(13);
        assertLogin(login, TOKEN, "xinmei_10001", "Player10001", "LJ_");
        // The login answer also carries sign, expected to be xinmei_local, the same value later
        // sent as lengjingchannelid.
        assertEquals("xinmei_local", new JSONObject(login).getJSONObject("data").getString("sign"));
        call(11, ITEM);
        // The price 6.0 reaches the SDK as 600, while the gold count of 60 passes through
        // unchanged.
        assertTrue(log("GameProxy").contains("\npay 600 Gold 60 {\"apporderid\":\"7_2_and_10_1_1700_P1_3_0_6.0_\","
                + "\"platformname\":\"googleplay\",\"platformrealuid\":\"xinmei_10001\",\"lengjingchannelid\":\"xinmei_local\"}"));
    }

    @Test
    public void cancelledLoginLogoutsExitAndRoleReports() throws Exception {
        start("androidlengjing");
        assertLoginCancelled();
        // A logout started by the SDK itself, not by the game, is sent to the game as 9013 with an
        // empty body.
        GameProxy.getInstance().logout(activity, "");
        assertEquals("", received(9013));
        call(27, "{}");
        call(14, "{}");
        tank.pause().stop().restart().resume();
        call(9024, "{\"username\":\"Tom\",\"userlv\":\"3\",\"zoneid\":\"2\",\"gameid\":\"7\"}");
        call(9026, "{\"userlv\":\"4\"}");
        call(9029, "{}");
        String sdk = log("GameProxy");
        // Logout appears twice, once from the SDK's own call and once from 27, and 14 then logs
        // exit false before the lifecycle entries.
        assertTrue(sdk.contains("\nlogout \nlogout \nexit false\nonPause\nonStop\nonRestart\nonResume\n"
                + "setExtData {\"_id\":\"enterServer\",\"roleId\":\"7\",\"roleName\":\"Tom\",\"roleLevel\":\"3\",\"zoneId\":\"2\""));
        assertTrue(sdk.contains("\nsetExtData {\"_id\":\"levelUp\",\"roleId\":\"7\",\"roleName\":\"Tom\",\"roleLevel\":\"4\""));
        // 9029 sends an empty body, yet the report names Tom at level 4: the name comes from 9024
        // and the level from 9026.
        assertTrue(sdk.contains("\nsetExtData {\"_id\":\"createRole\",\"roleId\":\"7\",\"roleName\":\"Tom\",\"roleLevel\":\"4\""));
        Thread.sleep(1000);
        // split gives two parts only when received 9013 occurs exactly once with text after it, so
        // a second 9013 answer would fail here.
        assertEquals(2, game.text().split("received 9013").length);
        stop();
        assertTrue(log("GameProxy").endsWith("\nonPause\nonStop\nonDestroy\napplicationDestroy\n"));
    }
}
