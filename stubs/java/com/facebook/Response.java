/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.Response, because the SDK and the
 * Facebook servers cannot be had here. It holds what the local in-memory graph answered a Request:
 * a graph object, or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final Request request;
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(Request request, GraphObject graphObject, FacebookRequestError error) {
        this.request = request;
        this.graphObject = graphObject;
        this.error = error;
    }

    /** The answer, or null when the request failed. */
    public final GraphObject getGraphObject() {
        return graphObject;
    }

    /** The error, or null when the request succeeded. */
    public final FacebookRequestError getError() {
        return error;
    }

    public final Request getRequest() {
        return request;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? error
                : graphObject == null ? "null" : graphObject.getInnerJSONObject().toString()) + "}";
    }
}
