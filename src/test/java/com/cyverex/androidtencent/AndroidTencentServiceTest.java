package com.cyverex.androidtencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHostB;

import org.junit.Test;

import standin.LocalChannel;

/** The androidlenovo channel. */
public class AndroidTencentServiceTest extends ChannelHostB {

    @Test
    public void loginAndPay() throws Exception {
        start(new AndroidTencentService());
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answer(13), "lenovo_10001", "Player10001", "LX_");
        call(11, ITEM);
        assertEquals("{\"code\":1}", answer(11).toString());
        assertTrue(log("LenovoGameApi").contains("doPay pack_gold_3 " + ORDER));
        LocalChannel.paid = true;
        call(11, ITEM);
        assertEquals(ORDER, answer(11).getString("data"));
    }

    @Test
    public void cancelledLoginLogoutAndQuit() {
        start(new AndroidTencentService());
        LocalChannel.loginCancelled = true;
        call(13, "{}");
        assertEquals("{\"code\":1}", answer(13).toString());
        call(27, "{}");
        assertEquals("{}", answer(9013).toString());
        call(14, "{}");
        assertEquals("{}", answer(9005).toString());
        LocalChannel.exitConfirmed = true;
        call(14, "{}");
        assertEquals("{\"code\":0}", answer(14).toString());
        assertTrue(log("LenovoGameApi").contains("doLogout\ndoQuit\ndoQuit\ndoDestroy\n"));
    }
}
