package com.lorranix.ddlib.beida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.User;

import stub.LibraryServer;

/**
 * Shared steps of the job tests: the stand-in server runs, the app's delays and replies are waited
 * for, and a started activity is followed as Android would start it.
 */
@RunWith(HostRunner.class)
public abstract class AppTest {

    protected LibraryServer server;

    @Before
    public void startServer() throws Exception {
        server = LibraryServer.start();
        // The app keeps its unit and screens in statics, which outlive one test's application.
        Common.dataSourceId = CryptoUtil.encrypt("42", Common.getKey());
        Common.bannerImageUrl = CryptoUtil.encrypt("http://wap.library.example/images/desktop/banner.png", Common.getKey());
        Common.libraryName = "示例机构";
        Common.backgroundDrawable = null;
        Common.userId = "";
        Common.pendingItems.clear();
        Common.editing = Common.deleteTouched = Common.downloading = false;
    }

    /** Runs the main looper until the app's requests have answered and its delays have passed. */
    protected static void settle() throws Exception {
        StartApp.settle();
    }

    /** Starts the activity that `from` started last, as the user sees it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(expected, new Intent(next)).setup().get(); // a copy, as Android hands on
        settle();
        return activity;
    }

    /** A finger's tap on the view: down, then up if the view took the down, then what the tap posted. */
    protected static void tap(android.view.View v) {
        long t = android.os.SystemClock.uptimeMillis();
        if (v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0))) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Starts cls with these extras, as the screen before it would. */
    protected static <T extends Activity> T launch(Class<T> cls, android.os.Bundle extras) throws Exception {
        T activity = Robolectric.buildActivity(cls, new Intent().putExtras(extras)).setup().get();
        settle();
        return activity;
    }

    /** The activated reader of unit 42, as Activation leaves it. */
    protected static void signIn() {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        String key = Common.getKey();
        new UserDao(c).addOrUpdateUser(new User(42, 1001, "reader1", CryptoUtil.encrypt("pass1", key), "张三", "c1001", "true", "A1001", "1", "13800000001"));
        c.getSharedPreferences("UID", 0).edit().putString("UID", CryptoUtil.encrypt("reader1", key)).commit();
        c.getSharedPreferences("PWD", 0).edit().putString("PWD", CryptoUtil.encrypt("pass1", key)).commit();
        Common.userId = "1001";
    }

    protected static <T extends Activity> T launch(Class<T> cls) throws Exception {
        T activity = Robolectric.buildActivity(cls).setup().get();
        settle();
        return activity;
    }
}
