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
        assertEquals(1, help.getSharedPreferences("KEY_ISFIRST_HELP", 0).getInt("KEY_ISFIRST_HELP", 0));
        main.pause().stop().restart().resume();
        settle();
        assertTrue(main.get().isFinishing());
        Activation activation = follow(main.get(), Activation.class);
        assertEquals("示例机构", ((TextView) activation.findViewById(R.id.id_active_title)).getText().toString());
    }
}
