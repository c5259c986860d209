/*
 * Builds a PromoListener on a started activity, sends it two clicks and a sync failure, then
 * destroys the activity. It checks that FlurryAgent got every event with its parameters in order:
 * Init first, the promo events with Yes/No and their version numbers, and finally the Renderer
 * event carrying GraphicsManager's renderer string.
 */
package com.telvavan.tankhero;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eachEventReachesTheAgentWithItsParameters() {
        ActivityController<Application> controller = Host.start();
        // PromoListener is an inner class, so it is created through the running activity instance.
        Application.PromoListener promo = controller.get().new PromoListener();
        promo.onClick(true, 3);
        promo.onClick(false, 4);
        promo.onSyncFailure("Error reading JSON");
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("Init {Param=N/A}", "PromoClick {Answer=Yes, PromoVersion=3}",
                "PromoClick {Answer=No, PromoVersion=4}", "PromoSyncError {Message=Error reading JSON}",
                "Renderer {Renderer=" + GraphicsManager.getRendererString() + "}"), Host.logs("FlurryAgent"));
    }
}
