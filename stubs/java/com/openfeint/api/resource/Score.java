/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import android.util.Log;

import java.io.IOException;

public class Score {
    public final long score;
    final String displayText;
    /** Set on scores read back from a leaderboard: who holds it and its place (1 = best). */
    public User user;
    public int rank;

    public Score(long score, String displayText) {
        this.score = score;
        this.displayText = displayText;
    }

    /**
     * Records this score for the logged-in player; the board keeps each player's best (highest)
     * score only. onSuccess(true) when it beat the player's previous best or was the first.
     */
    public void submitTo(Leaderboard leaderboard, Score.SubmitToCB cb) {
        boolean best;
        try {
            best = LocalNetwork.submit(leaderboard == null ? null : leaderboard.resourceID, this);
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return;
        }
        cb.onSuccess(best);
    }

    /** Result of Score.submitTo; called on the caller's thread before that call returns. */
    public abstract static class SubmitToCB {
        public abstract void onSuccess(boolean newHighScore);

        public void onFailure(String exceptionMessage) {
            Log.w("OpenFeint", "Score.submitTo failed: " + exceptionMessage);
        }
    }
}
