/*
 * Shared SDK settings and names; the base URL is not final, so it can be reassigned at runtime.
 */
package com.torroza.android;

public final class Constants {
    public static String ADMAX_SDK_URL_BASE = "http://ads.example";
    public static final String ADMAX_SDK_VERSION = "4.0.9";
    public static final String DEFAULT_FORMAT = "html";
    public static final String ADMAX_DEFAULT_POS = "default";

    public static final String SDK_LOG = "TorrozaSDK";

    public static final int AD_REQUEST_TIMEOUT = 30000;

}
