/*
 * Covers offline books on mounted external storage. takeOffline opens a book in BookReadView and
 * accepts the offer to keep it, which creates a folder named code_name under ddliboffinebook and a
 * BookDao row. The tests download more pages through BookDownServices and browse BookShelf
 * categories and books. They also move, delete and expire books through BookCheckDownDate, and add
 * and swipe away categories. ReaderTest supplies the book bundles and dialog answers, and
 * runService runs a started service until its work is done.
 */
package com.lorranix.ddlib.beida.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.dao.BookDao;
import com.lorranix.ddlib.beida.model.Book;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class OfflineTest extends AppTest {

    @Before
    public void sdCard() {
        // Each test starts with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The folder name is the book code and the name joined by "_", for example "B1_红楼梦".
     */
    static File folder(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "ddliboffinebook"), name);
    }

    /** Opens the book in the reader and accepts the offer to make it offline. */
    static BookReadView takeOffline(android.os.Bundle extras) throws Exception {
        BookReadView r = launch(BookReadView.class, extras);
        ReaderTest.answer(DialogInterface.BUTTON_POSITIVE);
        return r;
    }

    /** Takes 红楼梦 (B1) and then Pride and Prejudice (B2) offline; returns B1's reader. */
    static BookReadView takeBothOffline() throws Exception {
        // B1 is ReaderTest's txt book. B2 reuses that bundle with its own code, name and full text
        // URL.
        BookReadView r = takeOffline(ReaderTest.book("txt"));
        android.os.Bundle b2 = ReaderTest.book("txt");
        b2.putString("bookcode", "B2");
        b2.putString("bookname", "Pride and Prejudice");
        b2.putString("KEY_FULLTXTURL", "fulltext/B2.json");
        takeOffline(b2);
        return r;
    }

    /**
     * Loads the service class named in the started intent and runs create and startCommand with
     * flags 0 and start id 1.
     */
    static void runService(Intent started) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(started.getComponent().getClassName());
        Robolectric.buildService(cls, started).create().startCommand(0, 1);
        // Polls at most 100 times at 100 ms, about 10 s, while Common.downloading is set or the
        // main looper has work, idling the looper each round.
        for (int i = 0; i < 100 && Common.downloading | !shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // A final pause and settle let the last results posted by the service be handled.
        Thread.sleep(300);
        settle();
    }

    @Test
    public void anAcceptedBookIsShelvedDownloadedAndThenReadFromItsFolder() throws Exception {
        // Accepting the offer saves the cover and the page being shown into the book's folder.
        BookReadView r = takeOffline(ReaderTest.book("txt"));
        File dir = folder("B1_红楼梦");
        assertTrue(new File(dir, "_cover.jpg").exists());
        Book row = new BookDao(r).getByCode("B1");
        assertEquals("B1_红楼梦", row.getName());
        assertEquals(1, row.getBookSortId()); // 图书, the category of type 46
        assertTrue(new File(dir, "1.txt").exists()); // the page shown is kept

        // The down button asks how many pages to fetch. Item 0 with a start page of 2 gives pages
        // 2 to 6, five in all.
        ReaderTest.press(r, R.id.bookreadviewdown);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(ask).clickOnItem(0); // 5 pages
        ((android.widget.EditText) ask.findViewById(R.id.downviewinput)).setText("2");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent service = shadowOf(r).getNextStartedService();
        assertEquals(BookDownServices.class.getName(), service.getComponent().getClassName());
        assertEquals(5, service.getIntArrayExtra("pages").length);
        runService(service);
        for (int page = 2; page <= 6; page++) {
            assertTrue("page " + page, new File(dir, page + ".txt").exists() && new File(dir, page + ".jpg").exists());
        }
        NotificationManager nm = (NotificationManager) r.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished download posts notification 0 with this title.
        assertEquals("离线完成，无网阅读更轻松！【移动图书馆】", shadowOf(shadowOf(nm).getNotification(0)).getContentTitle().toString());

        int before = server.log.size();
        android.os.Bundle again = ReaderTest.book("txt");
        again.putString("page", "4");
        BookReadView offline = launch(BookReadView.class, again);
        // Reopened at page 4, the reader shows "4/6", page 1 plus pages 2 to 6. The server log
        // does not grow, so the pages come from the folder.
        assertEquals("4/6", ReaderTest.count(offline));
        assertEquals(before, server.log.size());
    }

    @Test
    public void theShelfListsCategoriesAndBooksMovesDeletesAndOpensThem() throws Exception {
        takeBothOffline();
        BookShelf shelf = launch(BookShelf.class);
        ListView categories = (ListView) shelf.findViewById(R.id.bookshelflist3);
        // Five categories, not counting the footer view.
        assertEquals(5, categories.getAdapter().getCount() - categories.getFooterViewsCount());
        shadowOf(categories).performItemClick(0); // 图书
        ListView books = (ListView) shelf.findViewById(R.id.bookshelflist1);
        // Both books fall in category 0 and share one shelf row.
        assertEquals(1, books.getAdapter().getCount()); // one shelf row of two books
        Common.shelfColumn = "";
        // Row 0 opens B1's chapter list in BookDirectoryRead with its full text URL.
        shadowOf(books).performItemClick(0);
        Intent open = shadowOf(shelf).getNextStartedActivity();
        assertEquals(BookDirectoryRead.class.getName(), open.getComponent().getClassName());
        assertEquals("fulltext/B1.json", open.getStringExtra("KEY_FULLTXTURL"));

        BookDirectoryRead chapters = Robolectric.buildActivity(BookDirectoryRead.class, open).setup().get();
        ListView list = chapters.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Chapter 1 starts at page "4".
        shadowOf(list).performItemClick(1);
        Intent at = shadowOf(chapters).getNextStartedActivity();
        assertEquals(BookReadView.class.getName(), at.getComponent().getClassName());
        assertEquals("4", at.getStringExtra("page"));

        Book b1 = new BookDao(shelf).getByCode("B1");
        // A saved page of 3 makes the same click ask whether to continue at page 3. Accepting it
        // opens BookReadView.
        b1.setPage("3");
        new BookDao(shelf).updatePages(b1);
        shadowOf(books).performItemClick(0);
        AlertDialog cont = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您上次阅读到 【3】页是否继续", shadowOf(cont).getTitle().toString());
        cont.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(BookReadView.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());

        Common.shelfColumn = "";
        // Context item 4 on shelf row 0 moves B1 to category 4, leaving B2 alone on the row.
        shelf.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(4) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new android.widget.AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        assertEquals(4, new BookDao(shelf).getByCode("B1").getBookSortId());
        assertEquals(1, books.getAdapter().getCount()); // B2 alone
    }

    @Test
    public void booksPastTheirExpiryAreDeletedWithTheirFolderWhenTheirRowIdIsAbove20() throws Exception {
        BookReadView r = takeBothOffline();
        android.database.sqlite.SQLiteDatabase db = new com.lorranix.ddlib.beida.dao.DdlibDatabaseHelper(r).getWritableDatabase();
        // Sets every downdate to 91 days ago: 91 × 24 × 3,600,000 = 7,862,400,000 ms. The 91L
        // keeps the product in long, because it would overflow an int.
        db.execSQL("UPDATE t_booksorts SET downdate = ?", new Object[] {String.valueOf(System.currentTimeMillis() - 91L * 24 * 3600000)});
        // B1's row id becomes 21, and B2 keeps id 2.
        db.execSQL("UPDATE t_booksorts SET id = ? WHERE bookcode = ?", new Object[] {21, "B1"});
        db.close();
        BookShelf shelf = launch(BookShelf.class);
        shadowOf(((ListView) shelf.findViewById(R.id.bookshelflist3))).performItemClick(0);
        // Opening a category starts BookCheckDownDate.
        Intent check = shadowOf(shelf).getNextStartedService();
        assertEquals(BookCheckDownDate.class.getName(), check.getComponent().getClassName());
        runService(check);
        assertNull(new BookDao(r).getByCode("B1"));
        assertFalse(folder("B1_红楼梦").exists());
        // Both books are past expiry, but only B1, with a row id above 20, is deleted with its
        // folder.
        assertEquals(2, new BookDao(r).getByCode("B2").getId()); // at or below 20: stays
        assertTrue(folder("B2_Pride and Prejudice").exists());
        NotificationManager nm = (NotificationManager) r.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("删除过期的离线图书完成 【移动图书馆】", shadowOf(shadowOf(nm).getNotification(0)).getContentTitle().toString());
    }

    @Test
    public void aCategoryIsAddedAndAUserCategorySwipedAwayAndTheListShowsPages() throws Exception {
        takeOffline(ReaderTest.book("txt"));
        BookShelf shelf = launch(BookShelf.class);
        ListView categories = (ListView) shelf.findViewById(R.id.bookshelflist3);
        android.view.View footer = shelf.findViewById(R.id.booksortdialogfooterviewid);
        // The footer opens the add dialog, and the dialog's button stores the typed name. Two
        // names take the categories from 5 to 7.
        for (String name : new String[] {"甲类", "乙类"}) {
            press(footer);
            ((android.widget.EditText) shelf.findViewById(R.id.booksortdialogedit)).setText(name);
            press(shelf.findViewById(R.id.booksortdialogbut));
        }
        assertEquals(7, new com.lorranix.ddlib.beida.dao.BookSortDao(shelf).getAll().size());

        for (int deleted = 1; deleted <= 2; deleted++) { // 甲类, then 乙类 in its place
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Child 5 is the first added category. Its top + 2 gives a y inside that row.
            int y = categories.getChildAt(5).getTop() + 2;
            long t = android.os.SystemClock.uptimeMillis();
            categories.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
            // A drag from x 10 to x 200 on the same row counts as a swipe. Confirming it deletes
            // the category, and the next one moves into its place.
            categories.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 200, y, 0));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            assertEquals(7 - deleted, new com.lorranix.ddlib.beida.dao.BookSortDao(shelf).getAll().size());
        }

        // Opens category 0 and taps bookshelfhome to reach the list view of the shelf.
        shadowOf(categories).performItemClick(0);
        tap(shelf.findViewById(R.id.bookshelfhome));
        ListView list = (ListView) shelf.findViewById(R.id.bookshelflist2);
        assertEquals(android.view.View.VISIBLE, shelf.findViewById(R.id.bookshefllistview).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The row shows the plain book name, without the code prefix used for the folder.
        assertEquals("红楼梦", ((android.widget.TextView) row.findViewById(R.id.bookshelfdviewbookname)).getText().toString());
    }

    @Test
    public void aBookWhoseFolderIsGoneLeavesTheShelf() throws Exception {
        BookReadView r = takeBothOffline();
        // File.delete removes only empty directories, so the folder's files go first.
        for (File f : folder("B2_Pride and Prejudice").listFiles()) f.delete();
        assertTrue(folder("B2_Pride and Prejudice").delete());
        BookShelf shelf = launch(BookShelf.class);
        assertEquals(1, ((ListView) shelf.findViewById(R.id.bookshelflist1)).getAdapter().getCount()); // B1, alone on its row
        shadowOf(((ListView) shelf.findViewById(R.id.bookshelflist3))).performItemClick(0);
        // Opening a category removes B2, whose folder is gone, from the database and keeps B1.
        assertNull(new BookDao(r).getByCode("B2"));
        assertNotNull(new BookDao(r).getByCode("B1"));
    }

    /**
     * Sends only an ACTION_DOWN at (1, 1) to v and idles the main looper so the handler's work
     * runs.
     */
    static void press(android.view.View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
