/*
 * Static helpers that each build a fresh string map of parameters and log one named event through
 * FlurryAgent; they keep no state between calls.
 */
package com.telvavan.tankhero;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events, each sent to the Flurry agent with its parameters.
 */
public class FlurryUtil {
    
    public static void flurryEventInit(String aParam) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Param", aParam);
        FlurryAgent.logEvent("Init", params);
    }
    
    /**
     * The flag becomes "Yes" or "No" and the version a decimal string, so (true, 3) logs
     * Answer=Yes and PromoVersion=3.
     */
    public static void flurryEventPromoClick(boolean aYes, int aPromoVersion) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Answer", aYes ? "Yes" : "No");
        params.put("PromoVersion", Integer.toString(aPromoVersion));
        FlurryAgent.logEvent("PromoClick", params);
    }
    
    public static void flurryEventPromoSyncError(String aMessage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Message", aMessage);
        FlurryAgent.logEvent("PromoSyncError", params);
    }
    
    public static void flurryEventReportRenderer() {
        Map<String, String> params = new HashMap<String, String>();
        // The renderer string is read from GraphicsManager at the moment the event is logged.
        params.put("Renderer", GraphicsManager.getRendererString());
        FlurryAgent.logEvent("Renderer", params);
    }
}
