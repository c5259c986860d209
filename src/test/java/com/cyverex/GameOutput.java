package com.cyverex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: captures what the stand-in game library prints (it prints through System.out) and
 * finds the data the game received for an action.
 */
public final class GameOutput implements AutoCloseable {
    /**
     * Whatever System.out was at capture time, possibly an earlier capture; close puts back
     * exactly this stream.
     */
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private GameOutput() {
        // Auto-flush, so each println reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
    }

    public static GameOutput capture() {
        return new GameOutput();
    }

    /** Everything printed so far, after the queued game events have run. */
    public String text() {
        // Queued game events print only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return printed.toString();
    }

    /** The data of the last answer the game received for the action, or null when none came. */
    public String received(int action) {
        String prefix = "[cocos2dlua] received " + action + ": ";
        String found = null;
        for (String line : text().split("\n")) {
            // The scan goes on, so the last matching line wins.
            if (line.startsWith(prefix)) {
                found = line.substring(prefix.length());
            }
        }
        return found;
    }

    @Override
    public void close() {
        System.setOut(original);
    }
}
