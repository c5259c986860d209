/*
 * Stand-in for the Facebook Android SDK 3.x enum com.facebook.HttpMethod, because the SDK cannot be
 * had here. It only names how a Request is answered by the local in-memory graph.
 */
package com.facebook;

public enum HttpMethod {
    GET,
    /**
     * The SDK's enum also has DELETE; this stub has only GET and POST.
     */
    POST
}
