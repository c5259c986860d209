/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.widget.WebDialog, because the SDK
 * and the Facebook web dialogs cannot be had here. show() draws nothing: it answers the
 * OnCompleteListener at once, as if the user had sent the feed post / app request (stored in the
 * local in-memory graph), or as cancelled when standin.LocalChannel.loginCancelled is set.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.LocalGraph;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import standin.LocalChannel;

public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static final String FEED = "feed";
    private static final String APPREQUESTS = "apprequests";

    private final String action;
    private final Session session;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    /** Like the SDK's dialog (an android.app.Dialog), it can only be made on a thread with a Looper. */
    WebDialog(String action, Session session, Bundle parameters, OnCompleteListener listener) {
        if (Looper.myLooper() == null) {
            throw new RuntimeException("Can't create handler inside thread that has not called Looper.prepare()");
        }
        this.action = action;
        this.session = session;
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        this.listener = listener;
    }

    /**
     * Answers the listener now: a feed dialog with {"post_id"}, a requests dialog with {"request",
     * "to[0]", "to[1]", ...} (the recipients of the "to" parameter); a FacebookOperationCanceledException
     * when the user cancels; a FacebookException when the session is not open.
     */
    public void show() {
        Bundle values = null;
        FacebookException error = null;
        if (LocalChannel.loginCancelled) {
            error = new FacebookOperationCanceledException("User canceled the " + action + " dialog.");
        } else if (session == null || !session.isOpened()) {
            error = new FacebookException("Attempted to use a session that was not open.");
        } else if (FEED.equals(action)) {
            values = new Bundle();
            values.putString("post_id", LocalGraph.storePost(session, parameters));
        } else {
            List<String> to = recipients(parameters.getString("to"));
            values = new Bundle();
            values.putString("request", LocalGraph.storeAppRequest(session, parameters, to));
            for (int i = 0; i < to.size(); i++) {
                values.putString("to[" + i + "]", to.get(i));
            }
        }
        Log.i("Facebook", "dialog " + action + " -> " + (error != null ? error.toString() : values.toString()));
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }

    private static List<String> recipients(String to) {
        List<String> list = new ArrayList<String>();
        if (to != null) {
            for (String id : to.split(",")) {
                if (id.trim().length() > 0) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    public static class FeedDialogBuilder {
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            // context is not used, and a session that is not open is not refused here, unlike the
            // SDK builder, which throws FacebookException; show() reports it to the listener
            // instead.
            this.session = session;
            this.parameters = parameters;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(FEED, session, parameters, listener);
        }
    }

    public static class RequestsDialogBuilder {
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.session = session;
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(APPREQUESTS, session, parameters, listener);
        }
    }
}
