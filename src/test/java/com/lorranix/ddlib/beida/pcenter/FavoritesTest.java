/*
 * Checks the favourites and bookmarks screens against the server's data. rows() counts list rows
 * without the footer. delete() renders a row in edit mode, touches its delete icon, then clicks
 * the row, in that order. The tests page the favourites, delete one, open a favourite's bookmarks,
 * follow them to book details or the reader, and delete a bookmark. Finally they check that a row
 * recycled from edit mode no longer deletes.
 */
package com.lorranix.ddlib.beida.pcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.book.BookDetails;
import com.lorranix.ddlib.beida.offline.BookReadView;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavoritesTest extends AppTest {

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** In edit mode: the finger on a row's delete icon, then the row itself. */
    static void delete(android.app.ListActivity a, int row, int icon) throws Exception {
        ListView list = a.getListView();
        // getView gets no view to reuse, so the icon belongs to a freshly built row.
        View item = list.getAdapter().getView(row, null, list);
        tap(item.findViewById(icon));
        shadowOf(list).performItemClick(row);
        settle();
    }

    @Test
    public void favouritesPageAndAreDeletedInEditMode() throws Exception {
        signIn();
        MyFavorites f = launch(MyFavorites.class);
        ListView list = f.getListView();
        // The server pages favourites ten at a time, so the first page is full and view 201 loads
        // the second, which holds the remaining 2.
        assertEquals(10, rows(list));
        tap(f.findViewById(201));
        settle();
        assertEquals(2, rows(list)); // the second page replaces the first
        tap(f.findViewById(R.id.myfavoriteslisthome));
        delete(f, 0, R.id.myfavorites_jj);
        assertEquals("删除成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The deletion reaches the server's data, which then holds 11 favourites, while the open
        // second page drops to 1 row.
        assertEquals(11, server.data.getJSONArray("favorites").length());
        assertEquals(1, rows(list));
    }

    @Test
    public void aFavouriteOpensItsBookmarksWhichOpenTheBookOrTheReaderAtTheirPage() throws Exception {
        signIn();
        MyFavorites f = launch(MyFavorites.class);
        tap(f.findViewById(201));
        settle();
        shadowOf(f.getListView()).performItemClick(1); // Pride and Prejudice
        MyBookMarks marks = follow(f, MyBookMarks.class);
        ListView list = marks.getListView();
        assertEquals(3, rows(list));
        shadowOf(list).performItemClick(0);
        Intent book = shadowOf(marks).getNextStartedActivity();
        assertEquals(BookDetails.class.getName(), book.getComponent().getClassName());
        // Row 0 leads to book details at bookDetail.json for the record B2.
        assertEquals("http://mobile.catalog.example/ddlib/bookDetail.json?id=B2", book.getStringExtra("KEY_URL"));
        shadowOf(list).performItemClick(2);
        Intent read = shadowOf(marks).getNextStartedActivity();
        assertEquals(BookReadView.class.getName(), read.getComponent().getClassName());
        // Row 2 opens the reader at the bookmark's page 3, in text mode.
        assertEquals("3", read.getStringExtra("page"));
        assertEquals("txt", read.getStringExtra("KEY_LOOK_TYPE"));

        tap(marks.findViewById(R.id.mybookmarklisthome));
        delete(marks, 1, R.id.mybookmark_jj);
        // Deleting row 1 leaves only bookmark M2 on the server.
        assertEquals(1, server.data.getJSONArray("bookmarks").length());
        assertEquals("M2", server.data.getJSONArray("bookmarks").getJSONObject(0).getString("id"));
        assertEquals(2, rows(list));

        // A row built in edit mode is kept and handed back to getView after edit mode ends.
        // Tapping its icon and clicking the row must now open the reader, and the server still
        // holds one bookmark.
        View shown = list.getAdapter().getView(1, null, list); // a bookmark row in edit mode
        tap(marks.findViewById(R.id.mybookmarklisthome)); // done
        tap(list.getAdapter().getView(1, shown, list).findViewById(R.id.mybookmark_jj)); // the row reused: an arrow now
        shadowOf(list).performItemClick(1);
        assertEquals(BookReadView.class.getName(), shadowOf(marks).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.data.getJSONArray("bookmarks").length());
    }
}
