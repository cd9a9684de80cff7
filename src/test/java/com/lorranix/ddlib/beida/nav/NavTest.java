/*
 * Tests the Nav home screen: a ViewPager whose pages are GridViews of function tiles, where each
 * tile's view id is its function id. The tests open screens from tiles and add a hidden function
 * through FunctionListActivity. They remove it again by long press, make functions visible in
 * FunctionDao before launch to check paging, upgrade an older ddlib.db, and check the title, logo
 * and menu.
 */
package com.lorranix.ddlib.beida.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.dao.FunctionDao;
import com.lorranix.ddlib.beida.doc.DocSearch;
import com.lorranix.ddlib.beida.help.Help;
import com.lorranix.ddlib.beida.news.NewsType;
import com.lorranix.ddlib.beida.offline.BookShelf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NavTest extends AppTest {

    static GridView page(Nav nav, int i) {
        return (GridView) ((ViewPager) nav.findViewById(R.id.navviewpager)).getChildAt(i);
    }

    /**
     * Builds each tile view from the adapter and returns the one whose id equals fid. If none
     * matches, the test fails.
     */
    static TextView tile(Nav nav, int page, int fid) {
        GridView grid = page(nav, page);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView tv = (TextView) grid.getAdapter().getView(i, null, grid);
            if (tv.getId() == fid) return tv;
        }
        throw new AssertionError("no tile " + fid);
    }

    /**
     * Counts only the first page's tiles.
     */
    static int tiles(Nav nav) {
        return page(nav, 0).getAdapter().getCount();
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        Nav nav = launch(Nav.class);
        // Seven tiles by default, with fid 1 labelled 文献检索.
        assertEquals(7, tiles(nav));
        assertEquals("文献检索", tile(nav, 0, 1).getText().toString());
        // Each fid is paired with the screen its tile must start, matched by index.
        Class<?>[] screens = {DocSearch.class, NewsType.class, BookShelf.class};
        int[] fids = {1, 4, 6};
        for (int i = 0; i < fids.length; i++) {
            tile(nav, 0, fids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        }
        nav.findViewById(R.id.layout_nav_help).performClick();
        assertEquals(Help.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plusAddsAHiddenFunctionAndLongPressRemovesIt() throws Exception {
        Nav nav = launch(Nav.class);
        long now = SystemClock.uptimeMillis();
        // The plus view reacts to an ACTION_UP touch and starts FunctionListActivity for a result.
        nav.findViewById(R.id.layout_nav_tianjia).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent forResult = shadowOf(nav).getNextStartedActivityForResult().intent;
        // The list activity is built from the very intent Nav started, so its result can be routed
        // back.
        FunctionListActivity list = Robolectric.buildActivity(FunctionListActivity.class, forResult).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.layout_id_rl_listview);
        rows.performItemClick(null, 9, 9); // 借阅历史, the first hidden function
        assertTrue(list.isFinishing());
        // The list finishes with its result, which is handed to Nav. The new function adds a tile:
        // 7 becomes 8.
        shadowOf(nav).receiveResult(forResult, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(8, tiles(nav));

        // Tile fid 11 is the function just added. A long press asks for confirmation, and
        // accepting it brings the count back to 7.
        tile(nav, 0, 11).performLongClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(7, tiles(nav));
    }

    @Test
    public void tenFunctionsFillTwoPagesWithADotEach() throws Exception {
        FunctionDao functions = new FunctionDao(org.robolectric.RuntimeEnvironment.getApplication());
        // Making fids 11, 14 and 17 visible gives 7 + 3 = 10 functions. Page 0 holds 9 of them, so
        // a second page is needed, with one dot per page.
        for (int fid : new int[] {11, 14, 17}) functions.updateVisibility(fid, 1);
        Nav nav = launch(Nav.class);
        assertEquals(2, ((ViewPager) nav.findViewById(R.id.navviewpager)).getAdapter().getCount());
        assertEquals(9, tiles(nav));
        assertEquals(2, ((LinearLayout) nav.findViewById(R.id.vfimg)).getChildCount());
    }

    @Test
    public void anOlderDatabaseWhoseTablesLackACopiedColumnIsUpgraded() throws Exception {
        // Builds an older ddlib.db at version 350 whose tables have only some columns. Launching
        // Nav must upgrade it so that the default 7 tiles and 5 search modules for unit 42 are
        // there.
        java.io.File file = org.robolectric.RuntimeEnvironment.getApplication().getDatabasePath("ddlib.db");
        file.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE t_function(id INTEGER PRIMARY KEY, name VARCHAR(30), fid INTEGER, isShow INTEGER)");
        for (String table : new String[] {"t_searchmodulelist", "t_user", "t_booksorts"}) {
            old.execSQL("CREATE TABLE " + table + "(id INTEGER PRIMARY KEY, name VARCHAR(30))");
        }
        old.setVersion(350);
        old.close();
        Nav nav = launch(Nav.class);
        assertEquals(7, tiles(nav));
        assertEquals(5, new com.lorranix.ddlib.beida.dao.SearchModuleDao(nav).getModules(42).size());
    }

    @Test
    public void showsTheUnitAndItsLogoAndTheMenuAboutAndExit() throws Exception {
        Nav nav = launch(Nav.class);
        // The unit name becomes the title. The logo is saved as 42.png in the files directory and
        // shown in navbiao.
        assertEquals("示例机构", ((TextView) nav.findViewById(R.id.navtitle)).getText().toString());
        assertTrue(new java.io.File(nav.getFilesDir(), "42.png").exists());
        assertTrue(((android.widget.ImageView) nav.findViewById(R.id.navbiao)).getDrawable() != null);
        // Menu item 3 shows the version dialog, and item 2 closes Nav.
        shadowOf(nav).clickMenuItem(3);
        assertEquals("当前版本号为：1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(nav).clickMenuItem(2);
        assertTrue(nav.isFinishing());
    }
}
