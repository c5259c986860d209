/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.RequestAsyncTask, because the SDK and
 * the Facebook servers cannot be had here. execute() runs its requests against the local in-memory
 * graph at once on the caller's thread, and each request's callback is called there.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestAsyncTask {
    private final List<Request> requests;
    private boolean executed;

    public RequestAsyncTask(Request... requests) {
        this.requests = new ArrayList<Request>(Arrays.asList(requests));
    }

    /** Runs the requests now, in order; a task runs once only. */
    public final RequestAsyncTask execute() {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Cannot execute task: the task has already been executed");
            }
            executed = true;
        }
        // Unlike the SDK's AsyncTask, every callback has already run when execute returns.
        for (Request request : requests) {
            request.run();
        }
        return this;
    }
}
