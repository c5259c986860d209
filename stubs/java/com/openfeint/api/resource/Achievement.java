/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Achievement {
    /** The local network keeps no catalogue of titles, so an achievement is titled by its ID. */
    public final String title;
    final String resourceID;
    /** Progress as last loaded; 100 means unlocked. */
    float percentComplete;

    public Achievement(String resourceID) {
        this.resourceID = resourceID;
        this.title = resourceID;
    }

    /** Every achievement the logged-in player has progress on, with that progress. */
    public static void list(Achievement.ListCB cb) {
        List<Achievement> list = new ArrayList<Achievement>();
        try {
            for (Map.Entry<String, Float> e : LocalNetwork.achievements().entrySet()) {
                Achievement a = new Achievement(e.getKey());
                a.percentComplete = e.getValue();
                list.add(a);
            }
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return;
        }
        cb.onSuccess(list);
    }

    /** Reads this achievement's stored progress for the logged-in player. */
    public void load(Achievement.LoadCB cb) {
        try {
            percentComplete = LocalNetwork.percent(resourceID);
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return;
        }
        cb.onSuccess();
    }

    /** Sets progress to 100; onSuccess(true) if it was not unlocked before. */
    public void unlock(Achievement.UnlockCB cb) {
        float before;
        try {
            before = LocalNetwork.progress(resourceID, 100f);
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return;
        }
        percentComplete = 100f;
        cb.onSuccess(before < 100f);
    }

    /**
     * Stores the percentage (capped at 100; progress never goes back); reaching 100 unlocks.
     * onSuccess(true) when the achievement is unlocked afterwards.
     */
    public void updateProgression(float percentComplete, Achievement.UpdateProgressionCB cb) {
        float before;
        try {
            before = LocalNetwork.progress(resourceID, percentComplete);
        } catch (IOException e) {
            cb.onFailure(e.getMessage());
            return;
        }
        this.percentComplete = Math.max(before, Math.min(100f, percentComplete));
        cb.onSuccess(this.percentComplete >= 100f);
    }

    /** Result of Achievement.list; called on the caller's thread before that call returns. */
    public abstract static class ListCB {
        public abstract void onSuccess(List<Achievement> achievements);

        public void onFailure(String exceptionMessage) {
            Log.w("OpenFeint", "Achievement.list failed: " + exceptionMessage);
        }
    }

    /** Result of Achievement.load; called on the caller's thread before that call returns. */
    public abstract static class LoadCB {
        public abstract void onSuccess();

        public void onFailure(String exceptionMessage) {
            Log.w("OpenFeint", "Achievement.load failed: " + exceptionMessage);
        }
    }

    /** Result of Achievement.unlock; called on the caller's thread before that call returns. */
    public abstract static class UnlockCB {
        public abstract void onSuccess(boolean newUnlock);

        public void onFailure(String exceptionMessage) {
            Log.w("OpenFeint", "Achievement.unlock failed: " + exceptionMessage);
        }
    }

    /** Result of Achievement.updateProgression; called on the caller's thread before that call returns. */
    public abstract static class UpdateProgressionCB {
        public abstract void onSuccess(boolean unlocked);

        public void onFailure(String exceptionMessage) {
            Log.w("OpenFeint", "Achievement.updateProgression failed: " + exceptionMessage);
        }
    }
}
