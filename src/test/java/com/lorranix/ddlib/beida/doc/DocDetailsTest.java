package com.lorranix.ddlib.beida.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.beida.AppTest;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DocDetailsTest extends AppTest {

    static Bundle record(String id, int copies) {
        // Starts from DocListTest's search extras for an empty word, then adds the record's URL,
        // name and number of copies.
        Bundle b = DocListTest.search("");
        b.putString("KEY_BOOKURL", "http://opac.example/record?id=" + id);
        b.putString("KEY_BOOKNAME", id);
        b.putInt("KEY_C", copies);
        return b;
    }

    static String result() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) shadowOf(d).getView()).getText().toString();
    }

    static JSONObject last(org.json.JSONArray a) throws Exception {
        return a.getJSONObject(a.length() - 1);
    }

    /**
     * Taps a row, then settles so that any request the tap starts has answered.
     */
    static void pick(int row, ListView list) throws Exception {
        shadowOf(list).performItemClick(row);
        settle();
    }

    @Test
    public void showsTheRecordAndReservesAHoldingOrPreReservesWithAPickupPlace() throws Exception {
        signIn();
        org.robolectric.android.controller.ActivityController<DocDetails> c =
                org.robolectric.Robolectric.buildActivity(DocDetails.class, new android.content.Intent().putExtras(record("R1", 1))).setup();
        settle();
        DocDetails d = c.get();
        ListView list = DocListTest.list(d);
        Map<?, ?> author = (Map<?, ?>) list.getAdapter().getItem(1);
        assertEquals("严蔚敏", author.get("docdetailsright"));
        assertEquals("9787302147510", ((Map<?, ?>) list.getAdapter().getItem(4)).get("docdetailsright"));
        // Row 7, the first holding, reserves without a dialog and names the pickup place.
        pick(7, list);
        assertEquals("预约成功，取书地点：总馆二层借阅区", result());
        int reservations = server.data.getJSONArray("reservations").length();
        c.pause().stop().restart().resume(); // the reader leaves and comes back: the details, and no second reservation
        settle();
        assertEquals("严蔚敏", ((Map<?, ?>) list.getAdapter().getItem(1)).get("docdetailsright"));
        // The count is unchanged, so coming back placed no reservation.
        assertEquals(reservations, server.data.getJSONArray("reservations").length());

        // Row 8's holding asks for a pickup place first, and item 1 is chosen.
        pick(8, list);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 东区服务台
        settle();
        // The server refuses the repeat, and the latest reservation on file is still for R1.
        assertEquals("您已预约过此书", result());
        JSONObject booked = last(server.data.getJSONArray("reservations"));
        assertEquals("R1", booked.getString("docnum"));

        pick(9, list);
        // Row 9's holding is not for loan, so a toast shows its status.
        assertEquals("此馆藏不可预约 状态【不外借】", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutASignedInReaderTheReservationFails() throws Exception {
        DocDetails d = launch(DocDetails.class, record("R3", 1));
        pick(7, DocListTest.list(d));
        // Without a signed-in reader the server rejects the account, and the app reports a wrong
        // account or password.
        assertEquals("借阅帐号或密码不正确，预约失败", result());
    }

    @Test
    public void aCopyOfAGroupedRecordPreReservesAtItsOnlyPickupPlace() throws Exception {
        signIn();
        Bundle b = record("R2", 2);
        // The second URL and name mark the other copy of a grouped record.
        b.putString("KEY_BOOKURL2", "http://opac.example/record?id=R2b");
        b.putString("KEY_BOOKNAME2", "数据库系统概论（第5版）");
        DocDetails2 d = launch(DocDetails2.class, b);
        ListView list = DocListTest.list(d);
        assertEquals("2014", ((Map<?, ?>) list.getAdapter().getItem(3)).get("docdetailsright"));
        pick(7, list);
        AlertDialog places = ShadowAlertDialog.getLatestAlertDialog();
        // That copy's pickup dialog lists a single place, and choosing it reserves there.
        assertEquals(1, places.getListView().getAdapter().getCount());
        shadowOf(places).clickOnItem(0);
        settle();
        assertEquals("预约成功，取书地点：东区服务台", result());
        // The reservation takes its title from the second name, the one with 第5版.
        assertTrue(last(server.data.getJSONArray("reservations")).getString("title").contains("第5版"));
    }
}
