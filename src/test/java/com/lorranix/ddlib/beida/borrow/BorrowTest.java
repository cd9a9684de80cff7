package com.lorranix.ddlib.beida.borrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.nav.Activation;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BorrowTest extends AppTest {

    static ListView list(android.app.Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /**
     * The latest dialog's message, read from the TextView that the dialog was built with.
     */
    static String result() {
        return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
    }

    /** The row of a details screen whose left column reads label. */
    static int row(ListView list, String label) {
        // Scans every adapter row and fails the test when no row carries the label, so a changed
        // label shows up at once.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("dqjydetailsleft"))) return i;
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void loansListAndRenewOnceAndABookThatCantBeRenewedSaysSo() throws Exception {
        signIn();
        BorrowList loans = launch(BorrowList.class);
        assertEquals(2, list(loans).getAdapter().getCount());
        // Loans are asked of the opac-service host with only unit 42 and t=81 in the URL.
        assertTrue(server.log.contains("https://opac-service.example/service/opac.json?unitid=42&t=81")); // the password in the body, over https
        shadowOf(list(loans)).performItemClick(0);
        BorrowDetails d = follow(loans, BorrowDetails.class);
        shadowOf(list(d)).performItemClick(row(list(d), "操作："));
        settle();
        // The first renewal succeeds and shows a new due date. A second tap on the same row gets
        // the renewal-limit message.
        assertEquals("续借成功，应还日期：2027-01-29", result());
        shadowOf(list(d)).performItemClick(row(list(d), "操作："));
        settle();
        assertEquals("续借失败：已达续借次数上限", result());
        tap(d.findViewById(R.id.dqjydetailshome));
        // The home button finishes both the details screen and the list beneath it.
        assertTrue(loans.isFinishing() && d.isFinishing());

        BorrowList again = launch(BorrowList.class);
        shadowOf(list(again)).performItemClick(1);
        BorrowDetails other = follow(again, BorrowDetails.class);
        shadowOf(list(other)).performItemClick(row(list(other), "操作："));
        // The second loan can't be renewed, and the toast comes straight from the tap, with no
        // settle.
        assertEquals("此书无法续借", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReaderNotSignedInIsAskedToActivate() throws Exception {
        BorrowHistoryList history = launch(BorrowHistoryList.class);
        // With no reader signed in, the history screen asks for activation in a dialog.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示：请先认证帐号", shadowOf(ask).getTitle().toString());
        signIn();
        // Changing reader1's password on the server makes the stored password fail, so the loans
        // request is refused.
        server.findUser("42", "reader1").put("password", "changed");
        BorrowList loans = launch(BorrowList.class);
        // The dialog's positive button leads on to Activation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Activation.class.getName(), shadowOf(loans).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyAndItsDetails() throws Exception {
        signIn();
        BorrowHistoryList history = launch(BorrowHistoryList.class);
        assertEquals(2, list(history).getAdapter().getCount());
        // History uses t=82 on the same host as loans.
        assertTrue(server.log.contains("https://opac-service.example/service/opac.json?unitid=42&t=82"));
        shadowOf(list(history)).performItemClick(0);
        BorrowHistoryDetails d = follow(history, BorrowHistoryDetails.class);
        // The details row labelled 归还日期 holds the return date.
        assertEquals("2026-09-28", ((Map<?, ?>) list(d).getAdapter().getItem(row(list(d), "归还日期："))).get("dqjydetailsright"));
    }

    @Test
    public void reservationsListAndCancelOne() throws Exception {
        signIn();
        ReserveInfoList res = launch(ReserveInfoList.class);
        assertEquals(1, list(res).getAdapter().getCount());
        // Reservations go to a different host, opac-server, with the same t=81 that loans use.
        assertTrue(server.log.contains("https://opac-server.example/api/opac.json?unitid=42&t=81"));
        shadowOf(list(res)).performItemClick(0);
        ReserveInfoDetails d = follow(res, ReserveInfoDetails.class);
        shadowOf(list(d)).performItemClick(row(list(d), "操作："));
        settle();
        assertEquals("取消预约成功", result());
        // Cancelling removes the only reservation from the server's data.
        assertEquals(0, server.data.getJSONArray("reservations").length());
    }
}
