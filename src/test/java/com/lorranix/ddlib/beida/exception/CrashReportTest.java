/*
 * Checks the crash log round trip. With every network disconnected, CrashHandler.handleException
 * is invoked by reflection and writes the exception message to ddlib.properties in the files
 * directory. After the networks are reconnected and DdlibApplication.onCreate runs again, the
 * server's crashLogs must hold the message and the file must be gone.
 */
package com.lorranix.ddlib.beida.exception;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorranix.ddlib.beida.AppTest;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrashReportTest extends AppTest {

    @Test
    public void aCrashWhileOfflineIsWrittenAndTheNextStartUploadsIt() throws Exception {
        DdlibApplication app = (DdlibApplication) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking every network disconnected means the report can only go to the file.
        for (NetworkInfo info : cm.getAllNetworkInfo()) shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        // The handler's own path for an uncaught exception, without the process kill that follows.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        // handleException is not public, so reflection needs setAccessible before invoke.
        handle.setAccessible(true);
        handle.invoke(CrashHandler.getInstance(), new IllegalStateException("boom at the shelf"));
        File log = new File(app.getFilesDir(), "ddlib.properties");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("boom at the shelf"));

        for (NetworkInfo info : cm.getAllNetworkInfo()) shadowOf(info).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // Calling onCreate again stands in for the next start, which finds the file and uploads it
        // while connected.
        app.onCreate();
        settle();
        assertTrue(server.data.getJSONArray("crashLogs").toString().contains("boom at the shelf"));
        // The file is deleted once its contents have been uploaded.
        assertFalse(log.exists());
    }
}
