/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import android.util.Log;

/** Result of Score.submitTo; called on the caller's thread before that call returns. */
public abstract class Score$SubmitToCB {
    public abstract void onSuccess(boolean newHighScore);

    public void onFailure(String exceptionMessage) {
        Log.w("OpenFeint", "Score.submitTo failed: " + exceptionMessage);
    }
}
