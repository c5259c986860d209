/*
 * Checks the androiduc channel: init, login with a float button, pay, logout, a three-step exit, a
 * cancelled login that answers twice, role reporting, and a restart with no network that must
 * neither init the SDK nor leave a progress dialog showing.
 */
package com.cyverex.androiduc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.cyverex.ChannelHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.LocalChannel;

public class AndroidUCServiceTest extends ChannelHost {
    /**
     * Role payload sent with 9024; its setaccount log line must repeat it exactly.
     */
    private static final String ROLE = "{\"gameid\":\"7\",\"username\":\"Hero\",\"userlv\":\"10\",\"zoneid\":\"2\"}";

    @Test
    public void loginAndPay() throws Exception {
        start("androiduc");
        assertEquals("", game.received(19));
        assertTrue(log("UCGameSDK").contains("initSDK level=DEBUG debug=false"));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "", "", "UC_");
        assertTrue(log("UCGameSDK").contains("createFloatButton\nshowFloatButton x=100.0 y=50.0 visible=true\n"));
        call(11, ITEM);
        assertTrue(log("UCGameSDK").contains("pay amount=6.0 serverId=1 roleId=7 roleName= grade=10 customInfo=" + ORDER));
        LocalChannel.paid = true;
        call(11, ITEM);
        assertMarketPayment(ORDER);
        call(27, "{}");
        assertTrue(log("UCGameSDK").contains("destoryFloatButton\nlogout\n"));
        call(14, "{}");
        // The first 14 answers code 201 and the second only logs exitSDK; after
        // LocalChannel.exitConfirmed is set, 14 answers code 0 and removes the float button.
        assertEquals("{\"code\":201}", answers(14));
        call(14, "{}");
        assertTrue(log("UCGameSDK").endsWith("exitSDK initialized=true\n"));
        LocalChannel.exitConfirmed = true;
        call(14, "{}");
        assertEquals("{\"code\":0}", answers(14));
        assertTrue(log("UCGameSDK").endsWith("exitSDK initialized=true\ndestoryFloatButton\n"));
    }

    @Test
    public void cancelledLoginAndNoNetwork() throws Exception {
        start("androiduc");
        LocalChannel.loginCancelled = true;
        call(13, "{}");
        // A cancelled login gives two code 1 answers to 13, joined by a newline, and a code 7
        // message on 10.
        assertEquals("{\"code\":1}\n{\"code\":1}", answers(13));
        assertEquals("{\"code\":7,\"message\":\"uc login failed!\"}", game.received(10));
        call(9024, "{\"gameid\":\"7\",\"username\":\"Hero\",\"userlv\":\"10\",\"zoneid\":\"2\"}");
        assertTrue(log("RCocos2dxActivity").endsWith("market setaccount " + ROLE + "\n"));
        // gameid, username and userlv become roleId, roleName and roleLevel, while zoneid 2 is
        // sent as a number and zoneName is empty.
        assertTrue(log("UCGameSDK").endsWith("submitExtendData loginGameRole {\"roleId\":\"7\",\"roleName\":\"Hero\","
                + "\"roleLevel\":\"10\",\"zoneId\":2,\"zoneName\":\"\"}\n"));
        // Only log text written after this offset is searched, so the initSDK from the first start
        // is ignored.
        int before = log("UCGameSDK").length();
        open();
        offline();
        setUp("androiduc");
        assertEquals("", game.received(19));
        assertFalse(log("UCGameSDK").substring(before).contains("initSDK"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }
}
