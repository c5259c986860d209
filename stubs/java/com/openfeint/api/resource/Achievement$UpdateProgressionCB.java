/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import android.util.Log;

/** Result of Achievement.updateProgression; called on the caller's thread before that call returns. */
public abstract class Achievement$UpdateProgressionCB {
    public abstract void onSuccess(boolean unlocked);

    public void onFailure(String exceptionMessage) {
        Log.w("OpenFeint", "Achievement.updateProgression failed: " + exceptionMessage);
    }
}
