package com.lorranix.ddlib.beida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.LibraryServer;

/**
 * Shared steps of the job tests: the stand-in server runs, the app's delays and replies are waited
 * for, and a started activity is followed as Android would start it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected LibraryServer server;

    @Before
    public void startServer() throws Exception {
        server = LibraryServer.start();
    }

    /** Runs the main looper until the app's requests have answered and its delays have passed. */
    protected static void settle() throws InterruptedException {
        StartApp.settle();
    }

    /** Starts the activity that `from` started last, as the user sees it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> cls) throws Exception {
        T activity = Robolectric.buildActivity(cls).setup().get();
        settle();
        return activity;
    }
}
