/*
 * Runs the Google Play channel through ChannelHost: opening the channel, buying through the Play
 * buy screen, consuming, exiting, and handling the billing results. buy() and owned() wrap the two
 * steps the tests repeat. A purchase is finished by feeding the store's result into the Tank's
 * onActivityResult under the request code the buy screen used. Only then is the action 11 answer
 * available through answers(11).
 */
package com.cyverex.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cyverex.ChannelHost;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

public class GoogleServiceTest extends ChannelHost {

    /** Buys the item: the Play buy screen's answer comes back to Tank under the request code. */
    private String buy() throws Exception {
        // The caller must have opened the channel, and must set the store to paid for the answer
        // to carry code 0.
        call(11, ITEM);
        IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        tank.get().onActivityResult(buy.requestCode, Activity.RESULT_OK,
                playStore.purchaseResult(activity.getPackageName(), "gold"));
        return answers(11);
    }

    /**
     * Counts what the store still holds as owned. After a consume it should drop by one.
     */
    private int owned() {
        return playStore.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
    }

    @Test
    public void payConsumeAndTheLock() throws Exception {
        open();
        assertEquals("{\"code\":0}", game.received(19));
        assertTrue(Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains("com.android.vending.BILLING"));
        call(11, ITEM);
        IntentSenderRequest first = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(10001, first.requestCode);
        call(11, ITEM);
        // A second purchase while the first is still open starts no new buy screen; the same
        // request stays the last one.
        assertSame(first, shadowOf(activity).getLastIntentSenderRequest());
        tank.get().onActivityResult(10001, Activity.RESULT_OK,
                playStore.purchaseResult(activity.getPackageName(), "gold"));
        // An unpaid store result answers code 1 with empty data.
        assertEquals("{\"code\":1,\"data\":{}}", answers(11));
        playStore.setPaid(true);
        JSONObject paid = new JSONObject(buy());
        assertEquals(0, paid.getInt("code"));
        String token = new JSONObject(paid.getJSONObject("data").getString("data")).getString("purchaseToken");
        assertEquals(1, owned());
        call(12, "{\"purchaseToken\":\"" + token + "\"}");
        assertEquals(0, owned());
        call(14, "{}");
        assertEquals("{\"code\":0}", answers(14));
        // Exiting also logs the app-activation event.
        assertTrue(log("AppEventsLogger").startsWith("fb_mobile_activate_app: "));
        tank.pause().stop().destroy();
        // Destroying the activity unbinds the billing service connection exactly once.
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void ownedItemsAreConsumedOnConnectAndFailedResultsReported() throws Exception {
        open();
        playStore.setPaid(true);
        buy();
        // Setting the channel up again leaves the earlier purchase owned while the new billing
        // connection is still pending.
        setUp("googleplay");
        call(11, ITEM);
        // A purchase asked for before the connection completes is refused with code 99.
        assertTrue(received(10).startsWith("{\"code\":99,\"message\":\"GooglePurchaseSystemError"));
        // Running the main looper lets the connection finish, which consumes the item left owned.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, owned());
        tank.get().onActivityResult(10001, Activity.RESULT_CANCELED, null);
        // A cancelled buy answers code 1. RESPONSE_CODE 7 is reported as code 6, and a null result
        // intent as code 3.
        assertEquals("{\"code\":1}", answers(11));
        tank.get().onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
        assertEquals("{\"code\":6,\"message\":\"\"}", received(10));
        tank.get().onActivityResult(10001, Activity.RESULT_OK, null);
        assertEquals("{\"code\":3,\"message\":\"Google Purchase responses null!\"}", received(10));
    }
}
