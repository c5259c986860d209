/*
 * A single test checks that getSin returns the lower-case hex MD5 of these fields joined with no
 * separator: uid, serverId, serverName, roleId, callbackInfo, callbackURL, timestamp and client
 * secret. The role name and amount are set but left out of the signed text.
 */
package com.telvavan.tankhero;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import cn.draritro.sdk.entry.KkkPayInfo;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;

public class KkkPayInfoTest {

    @Test
    public void theSignIsTheMd5OfTheFieldsInTheCommentedOrder() throws Exception {
        KkkPayInfo pay = new KkkPayInfo();
        pay.setUid("u1");
        pay.setServerId("s2");
        pay.setServerName("Tank");
        pay.setRoleId("r4");
        pay.setCallbackInfo("c5");
        pay.setCallbackURL("http://cb/6");
        pay.setTimesTamp("7");
        pay.setClientSecret("k8");
        pay.setRoleName("not signed");
        pay.setAmount(99);
        byte[] md5 = MessageDigest.getInstance("MD5").digest("u1s2Tankr4c5http://cb/67k8".getBytes(UTF_8));
        // "%032x" pads the hex to 32 digits, so a digest whose first byte is below 0x10 still
        // matches.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), pay.getSin());
    }
}
