/*
 * Checks the ad driver on a running activity. The banner is added to the same layout as the
 * graphics view, is added only once no matter how many times it is shown, and leaves that layout
 * when hidden. The interstitial shows as a dialog, and the next one is loaded after it is
 * dismissed. A second test sets the driver up again with no interstitial unit and checks that
 * showing one then opens no dialog. Every test tears the activity down in finally, so a failed
 * assertion does not leave it running for the next test.
 */
package com.telvavan.tankhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void bannerLeavesAndRejoinsItsLayoutAndTheInterstitialShows() {
        ActivityController<Application> controller = Host.start();
        Application activity = controller.get();
        // The parent of the graphics view is the layout the banner is expected to join.
        FrameLayout layout = (FrameLayout) activity.mGraphicsManager.getView().getParent();
        try {
            assertNull(activity.findViewById(R.id.adView));
            AdDriver.showBanner();
            View banner = activity.findViewById(R.id.adView);
            assertSame(layout, banner.getParent());
            AdDriver.showBanner();
            // Showing the banner again adds nothing more: the layout holds just the graphics view
            // and one banner.
            assertEquals(2, layout.getChildCount());
            AdDriver.hideBanner();
            assertNull(banner.getParent());

            AdDriver.showInterstitial();
            Dialog interstitial = ShadowDialog.getLatestDialog();
            assertTrue(interstitial.isShowing());
            FrameLayout content = interstitial.findViewById(android.R.id.content);
            assertEquals("Ad ca-app-pub-0000000000000000/0000000000", ((TextView) content.getChildAt(0)).getText().toString());
            // Closing it loads the next one.
            interstitial.dismiss();
            // Running the queued work loads the next interstitial, so the next show opens a new
            // dialog.
            Host.idle();
            AdDriver.showInterstitial();
            assertNotSame(interstitial, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void withABannerAndNoInterstitialUnitShowInterstitialShowsNothing() {
        ActivityController<Application> controller = Host.start();
        Application activity = controller.get();
        try {
            AdDriver.showBanner(); // back in the layout, where onCreate looks it up
            // The driver is torn down and set up again with the banner's id and a null
            // interstitial unit.
            AdDriver.onDestroy();
            AdDriver.onCreate(activity, R.id.adView, null);
            Dialog before = ShadowDialog.getLatestDialog();
            AdDriver.showInterstitial();
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
