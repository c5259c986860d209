/*
 * Part of the stand-in for the Facebook Android SDK 3.x (no SDK class of its own): the Facebook
 * servers cannot be had here, so Request and WebDialog are answered by this small graph kept in
 * memory in this process: the signed-in user ("me"), the user's friends (none unless added) and the
 * posts and app requests made in this run. It is public only so that WebDialog (another package)
 * can store its posts and app requests here, and so that tests can add friends and read posts.
 */
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalGraph {
    static final String TAG = "Facebook";

    private static final List<String[]> friends = new ArrayList<String[]>();
    private static final Map<String, JSONObject> posts = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, JSONObject> appRequests = new LinkedHashMap<String, JSONObject>();
    private static long lastId = 0;

    private LocalGraph() {
    }

    /** Adds a friend of the signed-in user. */
    public static synchronized void addFriend(String id, String name) {
        friends.add(new String[] {id, name});
    }

    /** Forgets the friends, posts and app requests. */
    public static synchronized void reset() {
        friends.clear();
        posts.clear();
        appRequests.clear();
    }

    /** The post with that id, or null. */
    public static synchronized JSONObject getPost(String id) {
        JSONObject post = posts.get(id);
        try {
            return post == null ? null : new JSONObject(post.toString());
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    /** Answers a request: GET me, GET me/friends, POST me/feed. */
    static synchronized Response answer(Request request) {
        Session session = request.getSession();
        String path = trimSlashes(request.getGraphPath());
        HttpMethod method = request.getHttpMethod();
        Bundle params = request.getParameters();
        Response response;
        try {
            if (session == null || !session.isOpened() || session.getAccessToken() == null) {
                response = error(request, 2500, "An active access token must be used to query information about the current user.");
            } else if (path.equals("me") || path.equals(session.getUserId())) {
                response = method == HttpMethod.GET
                        ? new Response(request, new Node(user(session.getUserId(), session.getUserName(), fields(params))), null)
                        : unsupported(request, method, path);
            } else if (path.equals("me/friends")) {
                if (method != HttpMethod.GET) {
                    response = unsupported(request, method, path);
                } else {
                    JSONArray data = new JSONArray();
                    // Without user_friends the server shows no friends.
                    if (session.getPermissions().contains("user_friends")) {
                        Set<String> fields = fields(params);
                        for (String[] friend : friends) {
                            data.put(user(friend[0], friend[1], fields));
                        }
                    }
                    response = new Response(request, new Node(new JSONObject().put("data", data)), null);
                }
            } else if (path.equals("me/feed")) {
                if (method != HttpMethod.POST) {
                    response = unsupported(request, method, path);
                } else if (!session.getPermissions().contains("publish_actions")) {
                    response = error(request, 200, "(#200) The user hasn't authorized the application to perform this action");
                } else {
                    String id = storePost(session, params);
                    response = new Response(request, new Node(new JSONObject().put("id", id)), null);
                }
            } else {
                // The Graph API also answers other paths, such as another user's id; here every
                // path but these three gives error 2500.
                response = error(request, 2500, "Unknown path components: /" + path);
            }
        } catch (JSONException e) {
            response = error(request, 1, e.getMessage());
        }
        Log.i(TAG, method + " " + path + " " + keys(params) + " -> " + response);
        return response;
    }

    /** Stores a post on the user's feed and returns its new id. */
    public static synchronized String storePost(Session session, Bundle params) {
        requireOpen(session);
        String id = session.getUserId() + "_" + nextId();
        JSONObject post = new JSONObject();
        try {
            post.put("id", id);
            post.put("from", new JSONObject().put("id", session.getUserId()).put("name", session.getUserName()));
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    post.put(key, String.valueOf(value));
                }
            }
            post.put("created_time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        posts.put(id, post);
        return id;
    }

    /** Stores an app request from the user to the recipients and returns its new id. */
    public static synchronized String storeAppRequest(Session session, Bundle params, List<String> to) {
        requireOpen(session);
        String id = String.valueOf(nextId());
        JSONObject appRequest = new JSONObject();
        try {
            appRequest.put("id", id);
            appRequest.put("from", session.getUserId());
            appRequest.put("message", params.getString("message"));
            appRequest.put("to", new JSONArray(to));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        appRequests.put(id, appRequest);
        return id;
    }

    private static void requireOpen(Session session) {
        if (session == null || !session.isOpened()) {
            throw new FacebookException("Attempted to use a session that was not open.");
        }
    }

    private static long nextId() {
        long id = System.currentTimeMillis() * 1000;
        lastId = Math.max(id, lastId + 1);
        return lastId;
    }

    /** The user node with the fields asked for; "id" always, "id" and "name" when none were asked for. */
    private static JSONObject user(String id, String name, Set<String> fields) throws JSONException {
        JSONObject user = new JSONObject();
        user.put("id", id);
        if (fields.isEmpty() || fields.contains("name")) {
            user.put("name", name);
        }
        if (fields.contains("picture")) {
            JSONObject data = new JSONObject();
            data.put("url", "https://graph.facebook.local/" + id + "/picture.jpg");
            data.put("is_silhouette", false);
            user.put("picture", new JSONObject().put("data", data));
        }
        return user;
    }

    /** The field names of the "fields" parameter ("picture.type(large)" counts as "picture"). */
    private static Set<String> fields(Bundle params) {
        Set<String> fields = new LinkedHashSet<String>();
        String value = params.getString("fields");
        if (value != null) {
            for (String field : value.split(",")) {
                field = field.trim();
                int end = field.length();
                for (char c : new char[] {'.', '{', '('}) {
                    int i = field.indexOf(c);
                    if (i >= 0 && i < end) {
                        end = i;
                    }
                }
                if (end > 0) {
                    fields.add(field.substring(0, end));
                }
            }
        }
        return fields;
    }

    private static Response unsupported(Request request, HttpMethod method, String path) {
        return error(request, 100, "Unsupported " + method + " request: /" + path);
    }

    private static Response error(Request request, int code, String message) {
        return new Response(request, null, new FacebookRequestError(code, message));
    }

    private static String trimSlashes(String path) {
        String p = path == null ? "" : path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static Set<String> keys(Bundle params) {
        return new LinkedHashSet<String>(params.keySet());
    }

    /** A graph object; one with an "id" also reads as a user. */
    static final class Node implements GraphUser {
        private final JSONObject json;

        Node(JSONObject json) {
            this.json = json;
        }

        @Override
        public JSONObject getInnerJSONObject() {
            return json;
        }

        @Override
        public String getId() {
            return json.optString("id", null);
        }

        @Override
        public String getName() {
            return json.optString("name", null);
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }
}
