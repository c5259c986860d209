/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Leaderboard {
    /** The local network keeps no catalogue of titles, so a leaderboard is named by its ID. */
    public final String name;
    final String resourceID;

    public Leaderboard(String resourceID) {
        this.resourceID = resourceID;
        this.name = resourceID;
    }

    /** Every leaderboard that holds at least one score. */
    public static void list(Leaderboard.ListCB cb) {
        List<Leaderboard> boards = new ArrayList<Leaderboard>();
        try {
            for (String id : LocalNetwork.boardIds()) boards.add(new Leaderboard(id));
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return;
        }
        cb.onSuccess(boards);
    }

    /**
     * The local network has no friend links and one player per device, so the friends' view is
     * the whole board (including the player's own entry), best first, with ranks set.
     */
    public void getFriendScores(Leaderboard.GetScoresCB cb) {
        List<Score> scores;
        try {
            scores = LocalNetwork.ranked(resourceID);
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return;
        }
        cb.onSuccess(scores);
    }

    /** The user's best score on this board with its rank, or onSuccess(null) if none yet. */
    public void getUserScore(User user, Leaderboard.GetUserScoreCB cb) {
        if (user == null) {
            cb.onFailure("no user given");
            return;
        }
        Score found = null;
        try {
            for (Score s : LocalNetwork.ranked(resourceID)) {
                if (s.user.userID().equals(user.userID())) found = s;
            }
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return;
        }
        cb.onSuccess(found);
    }

    /** Result of Leaderboard.getFriendScores; called on the caller's thread before that call returns. */
    public abstract static class GetScoresCB {
        public abstract void onSuccess(List<Score> scores);

        public void onFailure(String exceptionMessage) {
            Log.w("OpenFeint", "Leaderboard.getFriendScores failed: " + exceptionMessage);
        }
    }

    /** Result of Leaderboard.getUserScore; called on the caller's thread before that call returns. */
    public abstract static class GetUserScoreCB {
        public abstract void onSuccess(Score score);

        public void onFailure(String exceptionMessage) {
            Log.w("OpenFeint", "Leaderboard.getUserScore failed: " + exceptionMessage);
        }
    }

    /** Result of Leaderboard.list; called on the caller's thread before that call returns. */
    public abstract static class ListCB {
        public abstract void onSuccess(List<Leaderboard> leaderboards);

        public void onFailure(String exceptionMessage) {
            Log.w("OpenFeint", "Leaderboard.list failed: " + exceptionMessage);
        }
    }
}
