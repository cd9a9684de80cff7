/*
 * Runs the update check service against the server and follows its notification to the update
 * screen. check() starts the service, then polls notification 0 until it is a different object
 * from `before`. A second check therefore returns only once a new notification has replaced the
 * first.
 */
package com.lorranix.ddlib.beida.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateTest extends AppTest {

    /** A start of the update check; returns the notification it posts in place of `before`. */
    static Notification check(Notification before) throws Exception {
        CheckUpdateService service = Robolectric.buildService(CheckUpdateService.class).create().get();
        service.onStartCommand(new Intent(), 0, 1);
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The loop allows up to 100 waits of 100 ms, about ten seconds. If nothing new is posted,
        // the old notification is returned and the assertions fail.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(0) == before; i++) { // the check runs on its own thread
            Thread.sleep(100);
            settle();
        }
        return shadowOf(nm).getNotification(0);
    }

    @Test
    public void aNewerVersionPostsTheNotificationThatOpensTheUpdate() throws Exception {
        Notification first = check(null);
        // The server log shows the request the check sent, carrying unit 42.
        assertTrue(server.log.contains("https://appserver.example/app/appVersion.json?unitid=42&os=android"));
        assertEquals("最新【1.1】版本已发布,点击查看详情！", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("content"));
        // The appVersion route returns this version object itself, so the changed code, name and
        // download address appear in the next reply.
        server.data.getJSONObject("version").put("versionCode", "3").put("versionName", "1.2")
                .put("downloadSpecialURL", "http://appserver.example/app/ddlib-1.2-special.apk");
        Intent open = shadowOf(check(first).contentIntent).getSavedIntent(); // a later start, the first notification still up
        assertEquals(UpdateVersionActivity.class.getName(), open.getComponent().getClassName());

        UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, open).setup().get();
        assertEquals("【1.2】版本更新内容：", ((TextView) update.findViewById(R.id.id_update_version_version)).getText().toString());
        update.findViewById(R.id.id_update_version_update).performClick();
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The update button opens the special APK address from the reply, and the screen then
        // finishes.
        assertEquals("http://appserver.example/app/ddlib-1.2-special.apk", view.getDataString());
        assertTrue(update.isFinishing());
    }
}
