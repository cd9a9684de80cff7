/*
 * Checks the splash screen's two ways in. On a first start it opens Help, and once Help is closed
 * it goes on to Activation, titled with the unit name. With every network down it shows a network
 * dialog, and a tap on the splash opens Activation at once.
 */
package com.lorranix.ddlib.beida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorranix.ddlib.beida.help.Help;
import com.lorranix.ddlib.beida.nav.Activation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsHelpThenActivationWithTheUnitName() throws Exception {
        ActivityController<DdlibMain> main = Robolectric.buildActivity(DdlibMain.class).setup();
        settle();
        Help help = follow(main.get(), Help.class);
        help.onBackPressed();
        assertTrue(help.isFinishing());
        // Closing Help leaves KEY_ISFIRST_HELP at 1 in its preferences file. The second test
        // writes that same value so that Help is skipped.
        assertEquals(1, help.getSharedPreferences("KEY_ISFIRST_HELP", 0).getInt("KEY_ISFIRST_HELP", 0));
        // Bringing the splash back to the front, as after Help finishes, is what moves it on to
        // Activation. The settle that follows lets its delay run out.
        main.pause().stop().restart().resume();
        settle();
        assertTrue(main.get().isFinishing());
        Activation activation = follow(main.get(), Activation.class);
        assertEquals("示例机构", ((TextView) activation.findViewById(R.id.id_active_title)).getText().toString());
    }

    @Test
    public void withoutANetworkTheSplashSaysSoAndATouchEntersAtOnce() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("KEY_ISFIRST_HELP", 0).edit().putInt("KEY_ISFIRST_HELP", 1).commit();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Marks each network the connectivity manager reports as disconnected, so the splash finds
        // no connection.
        for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) {
            org.robolectric.Shadows.shadowOf(info).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        }
        DdlibMain main = Robolectric.buildActivity(DdlibMain.class).setup().get();
        // The dialog is up as soon as setup returns, so no settle comes before this check.
        assertEquals("网络状态", org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        tap(main.findViewById(R.id.main));
        assertTrue(main.isFinishing());
        assertEquals(Activation.class.getName(), org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
