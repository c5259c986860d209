/*
 * Checks that purchase results delivered to the activity reach BillingManagerV3. It consumes a
 * paid purchase that arrives under REQUEST_CODE_PURCHASE and ignores results under any other
 * request code. The billing service's list of owned items shows which purchases were consumed.
 */
package com.telvavan.tankhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void billingConsumesItsOwnPaidResultsAndLetsOthersPass() throws Exception {
        ActivityController<Application> controller = Host.start();
        Application activity = controller.get();
        String game = activity.getPackageName();
        try {
            Intent unpaid = Host.billing.purchaseResult(game, "ammo");
            assertEquals(1, unpaid.getIntExtra("RESPONSE_CODE", 0)); // user canceled
            // Nothing is bought while unpaid, so this result must leave no owned item behind.
            shadowOf(activity).callOnActivityResult(BillingManagerV3.REQUEST_CODE_PURCHASE, Activity.RESULT_OK, unpaid);

            Host.billing.setPaid(true);
            Intent bought = Host.billing.purchaseResult(game, "ammo");
            Intent other = Host.billing.purchaseResult(game, "armor");
            // Both items are now bought: ammo comes back under the purchase code and armor under
            // code 7.
            shadowOf(activity).callOnActivityResult(BillingManagerV3.REQUEST_CODE_PURCHASE, Activity.RESULT_OK, bought);
            shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, other);
            // A false return tells the caller that the result is not billing's to handle.
            assertFalse(BillingManagerV3.onActivityResult(7, Activity.RESULT_OK, other));
            List<String> owned = Host.billing.getPurchases(3, game, "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            // Armor stays owned because only the ammo bought under the purchase code was consumed.
            assertEquals(Arrays.asList("armor"), owned);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
