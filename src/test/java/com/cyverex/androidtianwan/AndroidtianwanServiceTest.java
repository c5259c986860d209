/*
 * Checks the androidtianwan channel: init with its cp and app ids, a login with empty name fields,
 * a pay whose result is shown as a toast, and exit through 14 and stop().
 */
package com.cyverex.androidtianwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.LocalChannel;

public class AndroidtianwanServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androidtianwan");
        assertEquals("{\"code\":0}", game.received(19));
        assertTrue(log("TMGameSDK").contains("cpId=cp10001 appId=app10001"));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "tianwan_10001", "", "");
        call(11, ITEM);
        assertTrue(log("TMGameSDK").contains("pay serverId=2 amount=6 unit=Gold subject=战争风云 body=策略类游戏 cpInfos=7RSE3RSE0"));
        // With LocalChannel.paid unset, the latest toast has this text; setting the flag switches
        // it to the other text below.
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        LocalChannel.paid = true;
        call(11, ITEM);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledLoginAndExit() throws Exception {
        start("androidtianwan");
        assertLoginCancelled();
        call(14, "{}");
        // 14 leads to an empty 9998 answer to the game.
        assertEquals("", game.received(9998));
        stop();
        assertTrue(log("TMGameSDK").endsWith("\nexitSDK\n"));
    }
}
