/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * The logged-in player's blobs by key (letters, digits, '_' and '-', up to 64 characters), kept
 * in files under the player's data dir.
 */
public class CloudStorage {
    public static void save(String key, byte[] data, CloudStorage.SaveCB cb) {
        try {
            LocalNetwork.saveBlob(key, data);
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return;
        }
        cb.onSuccess();
    }

    /** Fails when nothing is stored under the key. */
    public static void load(String key, CloudStorage.LoadCB cb) {
        byte[] data;
        try {
            data = LocalNetwork.loadBlob(key);
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return;
        }
        cb.onSuccess(data);
    }

    /** The stored keys, sorted. */
    public static void list(CloudStorage.ListCB cb) {
        List<String> keys;
        try {
            keys = LocalNetwork.blobKeys();
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return;
        }
        cb.onSuccess(keys);
    }

    /** Result of CloudStorage.list; called on the caller's thread before that call returns. */
    public abstract static class ListCB {
        public abstract void onSuccess(List<String> keys);

        public void onFailure(String exceptionMessage) {
            Log.w("OpenFeint", "CloudStorage.list failed: " + exceptionMessage);
        }
    }

    /** Result of CloudStorage.load; called on the caller's thread before that call returns. */
    public abstract static class LoadCB {
        public abstract void onSuccess(byte[] data);

        public void onFailure(String exceptionMessage) {
            Log.w("OpenFeint", "CloudStorage.load failed: " + exceptionMessage);
        }
    }

    /** Result of CloudStorage.save; called on the caller's thread before that call returns. */
    public abstract static class SaveCB {
        public abstract void onSuccess();

        public void onFailure(String exceptionMessage) {
            Log.w("OpenFeint", "CloudStorage.save failed: " + exceptionMessage);
        }
    }
}
