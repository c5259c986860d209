/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import android.util.Log;

/** Result of Leaderboard.getUserScore; called on the caller's thread before that call returns. */
public abstract class Leaderboard$GetUserScoreCB {
    public abstract void onSuccess(Score score);

    public void onFailure(String exceptionMessage) {
        Log.w("OpenFeint", "Leaderboard.getUserScore failed: " + exceptionMessage);
    }
}
