/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import android.util.Log;

import java.util.List;

/** Result of CloudStorage.list; called on the caller's thread before that call returns. */
public abstract class CloudStorage$ListCB {
    public abstract void onSuccess(List<String> keys);

    public void onFailure(String exceptionMessage) {
        Log.w("OpenFeint", "CloudStorage.list failed: " + exceptionMessage);
    }
}
