package com.cyverex.androidtencent;

import static org.junit.Assert.assertEquals;

import com.cyverex.ChannelHost;

import org.junit.Test;

/** The androidlenovo channel. */
public class AndroidTencentServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androidlenovo");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "lenovo_10001", "Player10001", "LX_");
        // The pay passes the product id pack_gold_3 and ORDER to doPay.
        assertPayAnswered("LenovoGameApi", "doPay pack_gold_3 " + ORDER);
    }

    @Test
    public void cancelledLoginLogoutAndQuit() throws Exception {
        start("androidlenovo");
        assertLoginCancelled();
        // doQuit is expected twice before doDestroy.
        assertLogoutAndExit("LenovoGameApi", "doLogout\ndoQuit\ndoQuit\ndoDestroy\n");
    }
}
