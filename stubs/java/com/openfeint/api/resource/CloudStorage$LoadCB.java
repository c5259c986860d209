/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import android.util.Log;

/** Result of CloudStorage.load; called on the caller's thread before that call returns. */
public abstract class CloudStorage$LoadCB {
    public abstract void onSuccess(byte[] data);

    public void onFailure(String exceptionMessage) {
        Log.w("OpenFeint", "CloudStorage.load failed: " + exceptionMessage);
    }
}
