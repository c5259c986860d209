/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.OpenFeint;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * State of the local game network: best scores per leaderboard, achievement progress and cloud
 * blobs. It is held in memory and written through to files in the logged-in player's data dir
 * (scores.properties, achievements.properties, cloud/KEY) before memory changes, so memory and
 * disk agree. A failure is an IOException whose message goes to the callback's onFailure.
 */
final class LocalNetwork {
    private static final String TAG = "OpenFeint";
    /** Allowed leaderboard IDs, achievement IDs and cloud keys (safe as file names). */
    private static final Pattern ID = Pattern.compile("[A-Za-z0-9_-]{1,64}");
    /** The login whose data is loaded below. */
    private static CurrentUser owner;
    /** "leaderboardID/userID" -> "score TAB user name TAB display text"; one best score per user. */
    private static final Properties scores = new Properties();
    /** achievement ID -> percent complete; 100 means unlocked. */
    private static final Properties achievements = new Properties();
    private static final Map<String, byte[]> blobs = new TreeMap<String, byte[]>();

    /** The identity {userID, name} saved in dir, made up and saved there if there is none. */
    static synchronized String[] identity(File dir) {
        Properties p = dir == null ? new Properties() : read(new File(dir, "user.properties"));
        if (p.getProperty("id") == null || p.getProperty("name") == null) {
            String id = Long.toString(100000000L + (long) (Math.random() * 900000000L));
            p.setProperty("id", id);
            p.setProperty("name", "Player " + id);
            try {
                if (dir != null) write(new File(dir, "user.properties"), bytes(p));
            } catch (IOException e) {
                Log.w(TAG, "cannot save the player's identity; it lasts for this run only", e);
            }
        }
        return new String[] {p.getProperty("id"), p.getProperty("name")};
    }

    /** Best score per player on the board, best first; equal scores share a rank. */
    static synchronized List<Score> ranked(String leaderboardID) throws IOException {
        user();
        String prefix = check(leaderboardID, "leaderboard") + "/";
        List<Score> list = new ArrayList<Score>();
        for (String key : scores.stringPropertyNames()) {
            if (!key.startsWith(prefix)) continue;
            String[] v = scores.getProperty(key).split("\t", 3);
            Score s = new Score(Long.parseLong(v[0]), v[2]);
            s.user = new User(key.substring(prefix.length()), v[1]);
            list.add(s);
        }
        Collections.sort(list, new Comparator<Score>() {
            public int compare(Score a, Score b) {
                int c = Long.compare(b.score, a.score);
                return c != 0 ? c : a.user.userID().compareTo(b.user.userID());
            }
        });
        for (int i = 0; i < list.size(); i++) {
            Score s = list.get(i);
            s.rank = i > 0 && list.get(i - 1).score == s.score ? list.get(i - 1).rank : i + 1;
        }
        return list;
    }

    /** Stores s as the player's score on the board if it beats their best; true if it did. */
    static synchronized boolean submit(String leaderboardID, Score s) throws IOException {
        CurrentUser u = user();
        String key = check(leaderboardID, "leaderboard") + "/" + u.userID();
        String old = scores.getProperty(key);
        if (old != null && Long.parseLong(old.split("\t", 2)[0]) >= s.score) return false;
        String text = s.displayText == null ? "" : s.displayText;
        put(scores, "scores.properties", key, s.score + "\t" + u.name + "\t" + text);
        return true;
    }

    static synchronized List<String> boardIds() throws IOException {
        user();
        TreeSet<String> ids = new TreeSet<String>();
        for (String key : scores.stringPropertyNames()) ids.add(key.substring(0, key.indexOf('/')));
        return new ArrayList<String>(ids);
    }

    static synchronized float percent(String achievementID) throws IOException {
        user();
        return Float.parseFloat(achievements.getProperty(check(achievementID, "achievement"), "0"));
    }

    /** Raises the stored progress to percent (at most 100); returns the progress before. */
    static synchronized float progress(String achievementID, float percent) throws IOException {
        if (Float.isNaN(percent)) throw new IOException("progress is not a number");
        float before = percent(achievementID);
        float after = Math.max(before, Math.min(100f, percent));
        if (after != before) put(achievements, "achievements.properties", achievementID, Float.toString(after));
        return before;
    }

    static synchronized Map<String, Float> achievements() throws IOException {
        user();
        Map<String, Float> m = new TreeMap<String, Float>();
        for (String id : achievements.stringPropertyNames()) m.put(id, Float.valueOf(achievements.getProperty(id)));
        return m;
    }

    static synchronized void saveBlob(String key, byte[] data) throws IOException {
        CurrentUser u = user();
        check(key, "cloud key");
        if (data == null) throw new IOException("no data to save under " + key);
        if (u.dataDir != null) write(new File(new File(u.dataDir, "cloud"), key), data);
        blobs.put(key, data.clone());
    }

    static synchronized byte[] loadBlob(String key) throws IOException {
        user();
        byte[] data = blobs.get(check(key, "cloud key"));
        if (data == null) throw new IOException("nothing is stored under " + key);
        return data.clone();
    }

    static synchronized List<String> blobKeys() throws IOException {
        user();
        return new ArrayList<String>(blobs.keySet());
    }

    /** The logged-in player; their saved data is loaded the first time that login is seen. */
    private static CurrentUser user() throws IOException {
        CurrentUser u = OpenFeint.getCurrentUser();
        if (u == null) throw new IOException("not logged in");
        if (u != owner) {
            owner = u;
            scores.clear();
            achievements.clear();
            blobs.clear();
            if (u.dataDir != null) {
                scores.putAll(read(new File(u.dataDir, "scores.properties")));
                achievements.putAll(read(new File(u.dataDir, "achievements.properties")));
                File[] files = new File(u.dataDir, "cloud").listFiles();
                for (File f : files == null ? new File[0] : files) {
                    if (!ID.matcher(f.getName()).matches()) continue;
                    try {
                        blobs.put(f.getName(), readBytes(f));
                    } catch (IOException e) {
                        Log.w(TAG, "cannot read " + f, e);
                    }
                }
            }
        }
        return u;
    }

    private static String check(String id, String what) throws IOException {
        if (id == null || !ID.matcher(id).matches()) throw new IOException("unknown " + what + " ID: " + id);
        return id;
    }

    /** Sets key to value in p, saving the changed copy to the player's file first. */
    private static void put(Properties p, String file, String key, String value) throws IOException {
        if (owner.dataDir != null) {
            Properties copy = new Properties();
            copy.putAll(p);
            copy.setProperty(key, value);
            write(new File(owner.dataDir, file), bytes(copy));
        }
        p.setProperty(key, value);
    }

    private static Properties read(File f) {
        Properties p = new Properties();
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                Log.w(TAG, "cannot read " + f, e);
            }
        }
        return p;
    }

    private static byte[] readBytes(File f) throws IOException {
        byte[] data = new byte[(int) f.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            in.readFully(data);
        }
        return data;
    }

    private static byte[] bytes(Properties p) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.store(out, null);
        return out.toByteArray();
    }

    /** Writes through a temporary file, so a crash never leaves a half-written file. */
    private static void write(File f, byte[] data) throws IOException {
        File dir = f.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File tmp = new File(dir, f.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        if (!tmp.renameTo(f)) throw new IOException("cannot write " + f);
    }
}
