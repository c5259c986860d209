package com.telvavan.tankhero;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.LocalBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** The host's part for the tests: what Robolectric cannot know by itself, as StartTankHero does it. */
final class Host {
    /**
     * Static so a test can reach the billing service bound by the latest start.
     */
    static LocalBillingService billing;

    interface Job {
        void run() throws Exception;
    }

    /** Creates the real activity through create, start and resume, with the billing stand-in bound. */
    static ActivityController<Application> start() {
        StartTankHero.describeRawSounds();
        android.app.Application app = RuntimeEnvironment.getApplication();
        billing = new LocalBillingService(app);
        // Binds the billing intent to the local service so billing can connect in the test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "LocalBillingService"), billing);
        ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
        // Runs main-looper work queued during setup, such as service connection callbacks.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in engine printed (through System.out) while the job ran. */
    static String printed(Job job) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush, so everything printed is in the buffer when the job returns.
        System.setOut(new PrintStream(out, true));
        try {
            job.run();
        } finally {
            System.setOut(saved);
        }
        // The captured text is also echoed to the real output.
        saved.print(out);
        return out.toString();
    }

    /** Messages logged under tag, in order. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    static int count(String text, String part) {
        // The part is quoted so it matches literally; limit -1 keeps trailing empty strings, so
        // "abab" split on "b" gives 3 pieces and a count of 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
