/*
 * Exercises the catalogue result screens: search builds the extras that launch DocList, and each
 * test clicks rows and buttons to move on to DocList2, DocDetails or DocDetails2, checking list
 * counts, footers and which screens finish. list reads the standard android.R.id.list ListView of
 * any of these activities. Common.pendingItems is static state shared by the screens, and the back
 * and home paths are expected to empty it.
 */
package com.lorranix.ddlib.beida.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.camera.CaptureActivity;
import com.lorranix.ddlib.beida.common.Common;

import org.junit.Test;

public class DocListTest extends AppTest {

    /**
     * Builds the three extras DocList reads: the keyword under KEY_K, the field "all" under
     * KEY_TYPE and the search URL. DocSearchTest expects DocSearch to send the same three extras.
     */
    static Bundle search(String k) {
        Bundle b = new Bundle();
        b.putString("KEY_K", k);
        b.putString("KEY_TYPE", "all");
        b.putString("KEY_SEARCHURL", "http://mobile.catalog.example/ddlib/opac.json");
        return b;
    }

    static ListView list(android.app.Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    @Test
    public void resultsPageWithShowMoreUntilTheLastPage() throws Exception {
        DocList l = launch(DocList.class, search("程序设计"));
        assertTrue(((TextView) l.findViewById(R.id.doclisttotalcount)).getText().toString().contains("12条"));
        // The first page of the 12 hits is 10 rows, and the footer view adds one to the count: 10
        // + 1 = 11.
        assertEquals(10 + 1, list(l).getCount()); // rows and the footer
        // View id 200 is the footer's button. Tapping it and settling loads the remaining 2 hits.
        tap(l.findViewById(200));
        settle();
        // With all 12 of 12 hits shown, the footer is removed, so the adapter count minus footers
        // is 12 and no footer remains.
        assertEquals(12, list(l).getAdapter().getCount() - list(l).getFooterViewsCount());
        assertEquals(0, list(l).getFooterViewsCount());
        // Position 11 is the twelfth row, the last one loaded by the second page.
        shadowOf(list(l)).performItemClick(11);
        DocDetails d = follow(l, DocDetails.class);
        assertEquals(7 + 1, list(d).getCount()); // six detail rows, the holdings header, one holding
    }

    @Test
    public void aGroupedRecordOpensItsCopiesAndASingleHitGoesStraightToDetails() throws Exception {
        DocList l = launch(DocList.class, search("数据库"));
        // For "数据库", row 0 is a grouped record, so the click opens DocList2 with its copies rather
        // than a details screen.
        shadowOf(list(l)).performItemClick(0);
        DocList2 copies = follow(l, DocList2.class);
        assertEquals(2, list(copies).getAdapter().getCount());
        // getView builds row 1 straight from the adapter, so its doc_name text can be read without
        // a layout pass.
        assertTrue(((TextView) list(copies).getAdapter().getView(1, null, list(copies)).findViewById(R.id.doc_name)).getText().toString().contains("第5版"));
        shadowOf(list(copies)).performItemClick(1);
        DocDetails2 d2 = follow(copies, DocDetails2.class);
        assertEquals(7 + 1, list(d2).getCount());
        tap(d2.findViewById(R.id.docdetailback2));
        tap(copies.findViewById(R.id.doclistback2));
        assertTrue(d2.isFinishing() && copies.isFinishing());
        assertTrue(!Common.pendingItems.contains(d2) && !Common.pendingItems.contains(copies)); // back takes each off the open screens

        // With a single hit, DocList is already finishing right after launch and has started
        // DocDetails in its place.
        DocList single = launch(DocList.class, search("算法导论"));
        assertTrue(single.isFinishing());
        follow(single, DocDetails.class);
    }

    @Test
    public void aScannedCodeListsItsHitsAndBackReturnsToTheScanAndHomeClosesAll() throws Exception {
        CaptureActivity scan = launch(CaptureActivity.class);
        ViewGroup form = (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("97870000000");
        form.getChildAt(1).performClick();
        DocList l = follow(scan, DocList.class);
        assertEquals(10, list(l).getAdapter().getCount() - list(l).getFooterViewsCount());
        tap(l.findViewById(R.id.doclistback));
        assertEquals(CaptureActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        assertTrue(l.isFinishing());

        DocList again = launch(DocList.class, search("数据库"));
        shadowOf(list(again)).performItemClick(0);
        DocList2 copies = follow(again, DocList2.class);
        tap(copies.findViewById(R.id.doclist2home));
        assertTrue(again.isFinishing() && copies.isFinishing());
        assertEquals(0, Common.pendingItems.size());
    }

    @Test
    public void aSearchWithNoHitsShowsNoRowsAndNoFooter() throws Exception {
        DocList l = launch(DocList.class, search("不存在的书名"));
        assertEquals(0, list(l).getCount());
        assertTrue(((TextView) l.findViewById(R.id.doclisttotalcount)).getText().toString().contains("0条"));
    }
}
