package com.lorranix.ddlib.beida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorranix.ddlib.beida.common.TaskScheduler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.LibraryServer;

/**
 * The host's part of the app's start (README: mvn -q test -Dtest=StartApp): starts the library
 * server's stand-in, launches the manifest's launcher activity and follows each activity the app
 * starts, printing each screen's class and the texts it shows. When a screen starts nothing, the
 * host presses back on it, as a user closing it would. It stops at the first screen that waits for
 * typed input, or after ten screens.
 */
@RunWith(HostRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LibraryServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        java.util.Set<Dialog> printed = new java.util.HashSet<>();
        screens.push(Robolectric.buildActivity(launchClass(launch), launch).setup());
        for (int step = 0; step < 10 && !screens.isEmpty(); step++) {
            settle();
            Activity top = screens.peek().get();
            StringBuilder texts = new StringBuilder();
            boolean waitsForInput = collect(top.getWindow().getDecorView(), texts);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && printed.add(dialog)) collect(dialog.getWindow().getDecorView(), texts.append(" dialog:"));
            System.out.println("[screen] " + top.getClass().getName() + (top.isFinishing() ? " (finished)" : "") + ":" + texts);
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null && top.isFinishing()) {
                screens.pop();
                if (!screens.isEmpty()) screens.peek().restart().resume();
            } else if (next != null) {
                if (top.isFinishing()) screens.pop().pause().stop().destroy();
                else screens.peek().pause().stop();
                screens.push(Robolectric.buildActivity(launchClass(next), new Intent(next)).setup()); // a copy, as Android hands on
            } else if (waitsForInput) {
                break;
            } else {
                top.onBackPressed();
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> launchClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Lets the app's delays run (two seconds of its clock at least) and waits until its requests
     * have answered and the answers have been handled.
     */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        for (int round = 0, quiet = 0; (round < 10 || quiet < 2) && System.currentTimeMillis() < end; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
            quiet = requestsRunning() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

    /** Whether the app's TaskScheduler still runs or queues a request. */
    static boolean requestsRunning() throws Exception {
        Object scheduler = TaskScheduler.getInstance();
        for (String list : new String[] {"runningTasks", "pendingTasks"}) {
            Field f = TaskScheduler.class.getDeclaredField(list);
            f.setAccessible(true);
            synchronized (scheduler) {
                if (!((java.util.List<?>) f.get(scheduler)).isEmpty()) return true;
            }
        }
        return false;
    }

    static boolean collect(View v, StringBuilder out) {
        boolean input = false;
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof EditText) input = true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) input |= collect(((ViewGroup) v).getChildAt(i), out);
        }
        return input;
    }
}
