/*
 * Checks the testServer channel: it signs in with the device's ANDROID_ID as the user id, with no
 * token or name and the "TEST_" prefix, turns every purchase down with code 1, and reports logout
 * on 9013.
 */
package com.cyverex.test;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.cyverex.ChannelHost;

import org.junit.Test;

public class TestServiceTest extends ChannelHost {

    @Test
    public void signInWithTheDeviceIdNoPaymentAndLogout() throws Exception {
        start("testServer");
        assertEquals("{\"code\":0}", game.received(19));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        call(13, "{}");
        assertLogin(answers(13), "", "a1b2c3d4", "", "TEST_");
        call(11, ITEM);
        assertEquals("{\"code\":1}", answers(11));
        call(27, "{}");
        assertEquals("null", answers(9013));
    }
}
