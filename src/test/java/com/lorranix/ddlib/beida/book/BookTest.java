package com.lorranix.ddlib.beida.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.offline.BookDirectoryRead;
import com.lorranix.ddlib.beida.offline.BookReadView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BookTest extends AppTest {

    static int rows(ListView list) {
        // Footer views are subtracted from the adapter's count, so only result rows are counted.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void resultsPageAndSwitchBetweenChineseAndEnglish() throws Exception {
        Bundle b = new Bundle();
        b.putString("KEY_K", "Programming");
        b.putString("KEY_TYPE", "all");
        b.putString("KEY_TYPE_T", "46");
        b.putString("KEY_SEARCHURL", "http://mobile.catalog.example/ddlib/book.json");
        // Eleven Chinese records containing the search word, so the Chinese search has a second
        // page holding just one record.
        for (int i = 1; i <= 11; i++) {
            server.data.getJSONArray("records").put(new JSONObject().put("id", "C" + i).put("typeID", "46").put("lang", "ch")
                    .put("title", "Programming 编程珠玑 " + i).put("author", "本特利").put("publishDate", "2008"));
        }
        BookList l = launch(BookList.class, b);
        ListView list = (ListView) l.findViewById(android.R.id.list);
        assertEquals(10, rows(list));
        l.findViewById(201).performClick();
        settle();
        // The second page of the mixed search adds two rows to the first ten.
        assertEquals(12, rows(list));
        tap(l.findViewById(R.id.booklistchsearch));
        settle();
        // Switching to Chinese starts over at ten rows.
        assertEquals(10, rows(list));
        l.findViewById(201).performClick(); // page 2 on the Chinese URL
        settle();
        // Page two of the Chinese search holds only the eleventh record: 10 + 1 = 11 rows.
        assertEquals(11, rows(list));
        // resultMaps keeps rows in order, so index 10 is the row that page two added.
        assertEquals("Programming 编程珠玑 11", ((Map<?, ?>) l.resultMaps.get(10)).get("book_title"));
        tap(l.findViewById(R.id.booklistensearch));
        settle();
        // The English switch resets the list to ten rows, and its first row is record E1.
        assertEquals(10, rows(list));
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(l).getNextStartedActivity();
        assertEquals(BookDetails.class.getName(), open.getComponent().getClassName());
        // The expected URL has the same host and folder as KEY_SEARCHURL, with the tapped row's
        // id.
        assertEquals("http://mobile.catalog.example/ddlib/bookDetail.json?id=E1", open.getStringExtra("KEY_URL"));
    }

    @Test
    public void detailsInFieldOrderAddToFavouritesAndOpenTheReaderOrTheChapters() throws Exception {
        signIn();
        org.json.JSONArray records = server.data.getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            // Gives B1's publisher a colon. The check below expects the whole value back, not cut
            // at the colon.
            if (records.getJSONObject(i).getString("id").equals("B1")) records.getJSONObject(i).put("publisher", "Nullarbor Press: Perth"); // a colon in the value
        }
        Bundle b = new Bundle();
        b.putString("KEY_URL", "http://mobile.catalog.example/ddlib/bookDetail.json?id=B1");
        BookDetails d = launch(BookDetails.class, b);
        ListView list = (ListView) d.findViewById(android.R.id.list);
        String[] labels = {"题名:", "著者:", "出版社:", "出版日期:"};
        // The first four rows carry these labels in their left column, in this order.
        for (int i = 0; i < labels.length; i++) assertEquals(labels[i], ((Map<?, ?>) list.getAdapter().getItem(i)).get("bookdetailsleft"));
        assertEquals("Nullarbor Press: Perth", ((Map<?, ?>) list.getAdapter().getItem(2)).get("bookdetailsright"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.bookdetaildire).getVisibility());

        tap(d.findViewById(R.id.bookdetailtxt));
        Intent read = shadowOf(d).getNextStartedActivity();
        assertEquals(BookReadView.class.getName(), read.getComponent().getClassName());
        assertEquals("txt", read.getStringExtra("KEY_LOOK_TYPE"));
        assertEquals("B1", read.getStringExtra("bookcode"));
        // Chapters reach the reader as one string: entries are joined by ;; and within each entry
        // the number and title are joined by %%.
        assertEquals("1%%第一回 甄士隐梦幻识通灵;;4%%第二回 贾夫人仙逝扬州城", read.getStringExtra("bookchapter"));
        tap(d.findViewById(R.id.bookdetailpic));
        // The image button passes the page size 600*800 as the reader's type, in place of txt.
        assertEquals("600*800", shadowOf(d).getNextStartedActivity().getStringExtra("KEY_LOOK_TYPE"));
        tap(d.findViewById(R.id.bookdetaildire));
        assertEquals(BookDirectoryRead.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        // On the details screen, view 201 adds to favourites. The signed-in reader's favourite is
        // stored with dataID B1.
        d.findViewById(201).performClick();
        settle();
        assertEquals("收藏成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(server.data.getJSONArray("favorites").toString().contains("\"dataID\":\"B1\""));
    }
}
