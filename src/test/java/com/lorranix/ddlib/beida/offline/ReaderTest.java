/*
 * Drives the offline reader under Robolectric. book() builds the launch extras, press() and
 * answer() act on toolbar icons and dialogs and then settle, and count() reads the page counter.
 * The first test pages forward, back and by jump, switches a page to its image and adds a
 * bookmark. The second calls startDownload directly with the page total cleared, then inspects the
 * download service intent it queues. Both sign in first, and the texts and addresses they expect
 * come from the server's full-text and bookmark routes.
 */
package com.lorranix.ddlib.beida.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class ReaderTest extends AppTest {

    @Before
    public void sdCard() {
        // Each test starts with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The extras BookDetails gives the reader for 红楼梦. */
    static Bundle book(String lookType) {
        Bundle b = new Bundle();
        b.putString("bookcode", "B1");
        b.putString("bookname", "红楼梦");
        b.putString("bookpages", "6");
        // Chapters are joined by ;; and each is page%%name, so chapter one starts on page 1 and
        // chapter two on page 4; page 5, reached by the jump below, falls in chapter two.
        b.putString("bookchapter", "1%%第一回 甄士隐梦幻识通灵;;4%%第二回 贾夫人仙逝扬州城");
        b.putString("KEY_FULLTXTURL", "fulltext/B1.json");
        b.putString("KEY_TYPE_T", "46");
        b.putString("KEY_LOOK_TYPE", lookType);
        return b;
    }

    /** A touch on a toolbar icon: it takes no click, so only the finger's down reaches it. */
    static void press(BookReadView r, int id) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, the touch lands at (1,1), and no matching up
        // event follows.
        r.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle();
    }

    static String count(BookReadView r) {
        return ((TextView) r.findViewById(R.id.bookreadviewcount)).getText().toString();
    }

    static void answer(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void readsPagesAsTextOrImageJumpsAndBookmarks() throws Exception {
        signIn();
        BookReadView r = launch(BookReadView.class, book("txt"));
        answer(DialogInterface.BUTTON_NEGATIVE); // not offline
        // The total 6 matches bookpages, and the reader opens on page 1.
        assertEquals("1/6", count(r));
        assertTrue(r.text.contains("第一回 甄士隐梦幻识通灵 第1页"));
        press(r, R.id.bookreadviewnext);
        press(r, R.id.bookreadviewnext);
        assertEquals("3/6", count(r));
        press(r, R.id.bookreadviewpre);
        assertEquals("2/6", count(r));
        press(r, R.id.bookreadviewjump);
        // The page number goes into the jump dialog's field before its positive button confirms
        // it.
        r.pageInput.setText("5");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("5/6", count(r));
        assertTrue(r.text.contains("第二回 贾夫人仙逝扬州城 第5页"));

        tap(r.findViewById(R.id.bookreadviewtxttopic));
        settle();
        // The server's page route builds this image address from the book id B1 and the current
        // page 5.
        assertEquals("http://library.example/library/page/B1/5.png", shadowOf(r.webView).getLastLoadedUrl());
        press(r, R.id.bookreadviewmark);
        // The dialog title is the addBookmark reply's message for page 5.
        assertEquals("书签添加成功：第5页", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(View.GONE, r.findViewById(R.id.bookreadviewdown).getVisibility());
    }

    @Test
    public void aDownloadWithAnUnknownPageCountQueuesAWholeBatch() throws Exception {
        signIn();
        Bundle b = book("txt");
        b.putString("KEY_FULLTXTURL", "http://library.example/library/fulltext/B1.json"); // a full address
        BookReadView r = launch(BookReadView.class, b);
        answer(DialogInterface.BUTTON_POSITIVE);
        // With the total cleared to 0 and the start at 3, the test expects a batch of ten pages
        // beginning at 3. The full address is used as given, with userID, t, unitID and rp
        // appended.
        r.totalPages = 0;
        r.downloadStart = 3;
        r.startDownload();
        android.content.Intent download = shadowOf(r).getNextStartedService();
        int[] pages = download.getIntArrayExtra("pages");
        assertEquals(10, pages.length);
        assertEquals(3, pages[0]);
        assertEquals("http://library.example/library/fulltext/B1.json?from=android&userID=1001&t=46&unitID=42&rp=3", download.getStringArrayExtra("pageURLs")[0]);
    }
}
