/*
 * Exercises the personal centre and its settings screens. text() reads a TextView, and opens()
 * taps a row and returns the class name of the activity that tap starts. The tests cover the unit
 * header, the account rows and logging out. They also cover picking a unit without signing in, and
 * the stores that Nav and Activation then read. Last, they choose a background from the built-in
 * grid or from a picked photo, checking the stored preference and what is then drawn.
 */
package com.lorranix.ddlib.beida.pcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.borrow.BorrowList;
import com.lorranix.ddlib.beida.borrow.ReserveInfoList;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.dao.SearchModuleDao;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.nav.Activation;
import com.lorranix.ddlib.beida.nav.Nav;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PCenterTest extends AppTest {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String opens(PCenter p, int row) {
        tap(p.findViewById(row));
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call reports
        // only the activity started by this tap.
        return shadowOf(p).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheUnitAndAccountOpensItsRowsAndLogsOut() throws Exception {
        signIn();
        PCenter p = launch(PCenter.class);
        assertEquals("示例机构", text(p, R.id.pcenter_lib_name));
        assertTrue(((ImageView) p.findViewById(R.id.pcenter_lib_img)).getDrawable() != null);
        assertEquals("注销登录", text(p, R.id.pc_tv_active));
        assertEquals(BorrowList.class.getName(), opens(p, R.id.pc_dqjy));
        assertEquals(ReserveInfoList.class.getName(), opens(p, R.id.pc_yylb));
        assertEquals(MyFavorites.class.getName(), opens(p, R.id.pc_wdsc));
        assertEquals(PcBackgroundSetting.class.getName(), opens(p, R.id.pc_bg_t));
        assertEquals(PcUnitList.class.getName(), opens(p, R.id.pc_unitChange));

        tap(p.findViewById(R.id.pc_active));
        // Confirming the logout dialog leaves the user read by getUser("42") with authority code
        // false. A freshly launched PCenter then shows the account as unverified, and its row
        // leads to Activation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("false", new UserDao(p).getUser("42").getAuthorityCode());
        PCenter after = launch(PCenter.class);
        assertEquals("帐号未认证", text(after, R.id.pc_tv_active));
        assertEquals(Activation.class.getName(), opens(after, R.id.pc_active));
    }

    @Test
    public void pickingAUnitStoresItAndItsModulesForActivationAndNav() throws Exception {
        PcUnitList units = launch(PcUnitList.class);
        ListView list = (ListView) units.findViewById(android.R.id.list);
        // The unit list shows two rows, and row 1 is picked.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        settle();
        assertTrue(units.isFinishing());
        // The unit id is stored encrypted with Common.getKey(), so it is decrypted before the
        // comparison with 43.
        assertEquals("43", CryptoUtil.decrypt(units.getSharedPreferences("KEY_UNIT_ID", 0).getString("KEY_UNIT_ID", ""), Common.getKey()));
        assertEquals(2, new SearchModuleDao(units).getModules(43).size());
        // Both Nav and Activation show the picked unit's name as their title.
        assertEquals("示例市图书馆", text(launch(Nav.class), R.id.navtitle));
        assertEquals("示例市图书馆", text(launch(Activation.class), R.id.id_active_title));
    }

    @Test
    public void aBuiltInBackgroundBecomesTheScreensBackground() throws Exception {
        PcBackgroundSetting setting = launch(PcBackgroundSetting.class);
        // selectBackground is called directly with a null view instead of clicking a button.
        setting.selectBackground(null);
        PcBackgroundList list = follow(setting, PcBackgroundList.class);
        // The grid is the first child of the list screen's container layout.
        android.widget.GridView grid = (android.widget.GridView) ((android.view.ViewGroup) list.findViewById(R.id.id_background_list_ll)).getChildAt(0);
        shadowOf(grid).performItemClick(0);
        // Item 0 stores the drawable id bj2x and the name 天空蓝 in the KEY_P_BJ preferences.
        assertEquals(R.drawable.bj2x, list.getSharedPreferences("KEY_P_BJ", 0).getInt("KEY_P_BJ", 0));
        assertEquals("天空蓝", list.getSharedPreferences("KEY_P_BJ", 0).getString("KEY_P_BJ_txt", ""));
        // Common.backgroundDrawable is a static field that outlives activities. It is cleared
        // before PCenter is launched, so no drawable from an earlier step is in place.
        Common.backgroundDrawable = null;
        PCenter p = launch(PCenter.class);
        assertEquals(R.drawable.bj2x, shadowOf(p.findViewById(R.id.pcenterID).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aPhotoIsPreviewedAndUsedAsTheBackground() throws Exception {
        PcBackgroundSetting setting = launch(PcBackgroundSetting.class);
        setting.selectFromPhoto(null);
        // The photo pick is started for a result with ACTION_PICK.
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // PhotoCursor is registered under its authority before the result arrives, so the returned
        // PHOTO URI can be resolved.
        PhotoCursor.register();
        // -1 is the value of Activity.RESULT_OK.
        shadowOf(setting).receiveResult(pick, -1, new Intent().setData(PhotoCursor.PHOTO));
        Intent preview = shadowOf(setting).getNextStartedActivityForResult().intent;
        // The preview started for a result is built from that intent and set up by hand. Then
        // use() accepts the photo and the preview finishes, and its result code and intent are fed
        // back to the setting screen.
        PcBackgroundPreview shown = org.robolectric.Robolectric.buildActivity(PcBackgroundPreview.class, preview).setup().get();
        shown.use(null);
        assertTrue(shown.isFinishing());
        shadowOf(setting).receiveResult(preview, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        String file = setting.getSharedPreferences("KEY_P_BJ", 0).getString("KEY_P_BJ_FILE", "");
        // The photo ends up in the app's files directory under a name starting with bj_, and that
        // name is stored under KEY_P_BJ_FILE.
        assertTrue(file.startsWith("bj_") && new java.io.File(setting.getFilesDir(), file).exists());
        Common.backgroundDrawable = null;
        Common.loadBackground(setting);
        // The provider's photo is a 40x40 PNG, so a width of 40 shows the background was decoded
        // from the copied photo.
        assertEquals(40, ((android.graphics.drawable.BitmapDrawable) Common.backgroundDrawable).getBitmap().getWidth());
    }
}
