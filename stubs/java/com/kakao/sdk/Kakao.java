/*
 * Stand-in for the Kakao game SDK class Kakao, because the SDK and Kakao's servers cannot be had
 * here. It signs in with a local account from standin.LocalChannel, answers every pay unpaid
 * unless LocalChannel.paid, and keeps the account's friends and the messages sent to them in
 * memory.
 */
package com.kakao.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.LocalChannel;

public final class Kakao {
    private static final String TAG = "Kakao";

    /** The local account's friends, user id to nickname: empty until a test's own call adds some. */
    public static final Map<String, String> friends = new LinkedHashMap<String, String>();
    /** Every message sent to a friend, as "receiverId text". */
    public static final List<String> messages = new ArrayList<String>();

    public interface ResponseHandler {
        void onComplete(JSONObject result);

        void onError(int status, String message);
    }

    private Kakao() {
    }

    public static void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public static void login(Activity activity, ResponseHandler handler) {
        Log.i(TAG, "login");
        if (LocalChannel.loginCancelled) {
            handler.onError(-1, "cancelled");
            return;
        }
        LocalChannel.Account account = LocalChannel.signIn("kakao");
        handler.onComplete(json("user_id", account.uid, "nickname", account.name, "access_token", account.token));
    }

    public static void pay(Activity activity, String productId, String orderId, ResponseHandler handler) {
        Log.i(TAG, "pay " + productId + " " + orderId);
        if (LocalChannel.paid) {
            handler.onComplete(json("order_id", LocalChannel.newOrderId("kakao")));
        } else {
            handler.onError(-1, "cancelled");
        }
    }

    public static void logout() {
        Log.i(TAG, "logout");
    }

    public static void friends(ResponseHandler handler) {
        Log.i(TAG, "friends");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> friend : friends.entrySet()) {
            list.put(json("user_id", friend.getKey(), "nickname", friend.getValue()));
        }
        try {
            handler.onComplete(new JSONObject().put("app_friends_info", list));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sendMessage(String receiverId, String message, ResponseHandler handler) {
        Log.i(TAG, "sendMessage " + receiverId);
        send(receiverId, message, handler);
    }

    public static void sendLinkMessage(String receiverId, String templateId, String metaInfo, ResponseHandler handler) {
        Log.i(TAG, "sendLinkMessage " + receiverId + " " + templateId);
        send(receiverId, "link " + templateId + " " + metaInfo, handler);
    }

    public static void release() {
        Log.i(TAG, "release");
    }

    private static void send(String receiverId, String text, ResponseHandler handler) {
        if (!friends.containsKey(receiverId)) {
            handler.onError(-404, "not a friend: " + receiverId);
            return;
        }
        messages.add(receiverId + " " + text);
        handler.onComplete(json("receiver_id", receiverId));
    }

    private static JSONObject json(String... keysAndValues) {
        JSONObject result = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                result.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
