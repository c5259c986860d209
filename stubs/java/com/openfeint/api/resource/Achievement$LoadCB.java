/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import android.util.Log;

/** Result of Achievement.load; called on the caller's thread before that call returns. */
public abstract class Achievement$LoadCB {
    public abstract void onSuccess();

    public void onFailure(String exceptionMessage) {
        Log.w("OpenFeint", "Achievement.load failed: " + exceptionMessage);
    }
}
