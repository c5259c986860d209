/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.Request, because the SDK and the
 * Facebook servers cannot be had here. A request is answered by the local in-memory graph
 * (LocalGraph) instead of the network; it is logged with the tag "Facebook".
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    /** A GET of "me"; the callback gets the user, or null when the request failed. */
    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                if (callback != null) {
                    GraphObject answer = response.getGraphObject();
                    callback.onCompleted(answer instanceof GraphUser ? (GraphUser) answer : null, response);
                }
            }
        });
    }

    public final Session getSession() {
        return session;
    }

    /** Runs the request now on the caller's thread (see RequestAsyncTask). */
    public final RequestAsyncTask executeAsync() {
        // The SDK runs the request on a background thread and calls back later; here the callback
        // has already run when this returns.
        return new RequestAsyncTask(this).execute();
    }

    String getGraphPath() {
        return graphPath;
    }

    Bundle getParameters() {
        return parameters;
    }

    HttpMethod getHttpMethod() {
        return httpMethod;
    }

    /** Answers the request from the local graph and calls the callback with the answer. */
    Response run() {
        Response response = LocalGraph.answer(this);
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }
}
