/*
 * Checks the androiduucun channel: login, pay, SDK init seen after a resume, logout and teardown,
 * a pay before login that answers code 1, and a start with no network. In that last case a dialog
 * sends the user to the system settings, and the SDK is only initialised on the next resume once
 * the network is back.
 */
package com.cyverex.androiduucun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.cyverex.ChannelHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AndroidUucunServiceTest extends ChannelHost {

    @Test
    public void loginAndPay() throws Exception {
        start("androiduucun");
        assertEquals("{\"code\":0}", game.received(19));
        call(13, "{}");
        assertLogin(answers(13), TOKEN, "uucun_10001", "Player10001", "AUU_");
        call(11, ITEM);
        // The pay passes the uucun user id and wraps ORDER as appOrderId.
        assertTrue(log("AppConnect").contains("user=uucun_10001 args={appOrderId=" + ORDER + "}"));
        tank.pause().resume();
        assertTrue(log("AppConnect").contains("initSdk appKey=appkey-placeholder channelId=channel-placeholder"));
        call(27, "{}");
        assertTrue(log("SdkOpenApi").contains("logoutPassport uucun_10001"));
        stop();
        // stop() ends with finalize on AppConnect and unInstall on SdkOpenApi.
        assertTrue(log("AppConnect").endsWith("finalize\n"));
        assertTrue(log("SdkOpenApi").endsWith("unInstall\n"));
    }

    @Test
    public void cancelledLoginAndPayBeforeLogin() throws Exception {
        start("androiduucun");
        assertLoginCancelled();
        call(11, ITEM);
        assertEquals("{\"code\":1}", answers(11));
    }

    @Test
    public void noNetworkAsksForSettingsAndInitsOnceBackWithANetwork() throws Exception {
        NetworkInfo network = offline();
        start("androiduucun");
        assertNull(game.received(19));
        assertFalse(log("SdkOpenApi").contains("sdkStart"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // idle() runs the main looper's pending work, so the settings activity started by the
        // click is recorded before it is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        online(network);
        // With the network back, a resume alone must send 19 with code 0 and end the AppConnect
        // log with initSdk.
        tank.pause().resume();
        assertEquals("{\"code\":0}", game.received(19));
        assertTrue(log("AppConnect").endsWith("\ninitSdk appKey=appkey-placeholder channelId=channel-placeholder\n"));
    }
}
