package com.cyverex.android91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.ChannelHost;

import org.junit.Test;

import standin.LocalChannel;

/** The 91 channel, named android91 or ndcom in a build's config. */
public class Android91ServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        // Starting under the ndcom name must give the same login result as the android91 name used
        // below.
        start("ndcom");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "91_10001", "Player10001", "ND91_");
        // The log order is checked as one block: toolbar created, login, session and user queries,
        // then toolbar shown.
        assertTrue(log("NdCommplatform").contains("NdToolBar.create 3\nndLogin\ngetSessionId\ngetLoginUin\n"
                + "getLoginNickName\nNdToolBar.show 3\n"));
        assertPayAnswered("NdCommplatform", "ndUniPayAsyn productId=pack_gold_3 price=6.0 count=1 serial=" + ORDER + "\n");
    }

    @Test
    public void loginAfterFailedInit() throws Exception {
        LocalChannel.initFailed = true;
        start("android91");
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "91_10001", "Player10001", "ND91_");
    }

    @Test
    public void cancelledLoginLogoutAndDestroy() throws Exception {
        start("android91");
        assertLoginCancelled();
        call(27, "{}");
        tank.pause().stop().destroy();
        assertTrue(log("NdCommplatform").contains("ndLogout 0 null\nNdToolBar.clear "));
    }
}
