/*
 * Covers account activation against the server. type fills the account, password and phone fields
 * and presses the activate button, and settle lets the request finish. The tests then answer the
 * result dialogs and check the stored User row, the encrypted shared preferences, the phone
 * numbers on the server and the URLs in its log. Validation problems are refused with a toast
 * before any request is sent, and a failed request brings the form back.
 */
package com.lorranix.ddlib.beida.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.dao.SearchModuleDao;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivationTest extends AppTest {

    static void type(Activation a, String uid, String pwd, String phone) {
        ((EditText) a.findViewById(R.id.id_active_uid)).setText(uid);
        ((EditText) a.findViewById(R.id.id_active_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.id_active_phonenumber)).setText(phone);
        a.findViewById(R.id.id_active_btn_active).performClick();
    }

    @Test
    public void verifiesAnAccountAndEntersNav() throws Exception {
        Activation a = launch(Activation.class);
        // reader1 with pass1 and 13800000001 is accepted, and confirming the success dialog leads
        // on to Nav.
        type(a, "reader1", "pass1", "13800000001");
        settle();
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        follow(a, Nav.class);
        User user = new UserDao(a).getUser("42");
        assertNotNull(user);
        assertEquals("true", user.getAuthorityCode());
        // The password is stored encrypted with Common.getKey(), and decrypting it gives back
        // "pass1".
        assertEquals("pass1", CryptoUtil.decrypt(user.getPwd(), Common.getKey()));
        // The account name is kept encrypted in the UID preferences under the same key.
        assertEquals("reader1", CryptoUtil.decrypt(a.getSharedPreferences("UID", 0).getString("UID", ""), Common.getKey()));
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static boolean formShown(Activation a) {
        return a.findViewById(R.id.id_active_ll).getVisibility() == View.VISIBLE;
    }

    @Test
    public void anUnknownNumberRegistersAndAChangedNumberIsReplaced() throws Exception {
        // The log size is taken first, so only requests made by this test are counted below.
        int before = server.log.size();
        Activation a = launch(Activation.class);
        type(a, "reader2", "pass2", "13800000002");
        settle();
        assertEquals("操作成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The phone number was unknown, so the account is registered and the server now holds
        // 13800000002 for reader2.
        assertEquals("13800000002", server.findUser("42", "reader2").getString("phone"));

        // The same account with a different number leads to a confirm dialog, and accepting it
        // replaces the stored number.
        Activation again = launch(Activation.class);
        type(again, "reader2", "pass2", "15800000002");
        settle();
        confirm(); // 更改
        settle();
        assertEquals("操作成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("15800000002", server.findUser("42", "reader2").getString("phone"));
        int signIns = 0; // the sign-in and the registration send the password over https, out of the URL
        for (String url : server.log.subList(before, server.log.size())) {
            if (url.contains("/ddlib/opac.json")) {
                signIns++;
                assertTrue(url, url.startsWith("https://") && !url.contains("param="));
            }
        }
        // Across both launches, exactly three requests go to /ddlib/opac.json.
        assertEquals(3, signIns);
    }

    @Test
    public void badInputAndFailuresBringTheFormBack() throws Exception {
        Activation a = launch(Activation.class);
        // An empty password is refused with a toast, and no request is made.
        type(a, "reader1", "", "13800000001");
        assertEquals("请检查帐号、密码和手机号是否正确", ShadowToast.getTextOfLatestToast());
        // "12345" is not accepted as a phone number.
        type(a, "reader1", "pass1", "12345");
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(a, "reader1", "wrong", "13800000001");
        // A wrong password hides the form while the request is running, and the form returns with
        // an error toast once it fails.
        assertFalse(formShown(a));
        settle();
        assertEquals("借阅帐号或密码不正确，请重新填写!", ShadowToast.getTextOfLatestToast());
        assertTrue(formShown(a));
        // A failed sign-in leaves no User row for unit 42.
        assertNull(new UserDao(a).getUser("42"));
        type(a, "reader1", "pass1", "13800000001");
        // Pending callbacks are cleared so the real result cannot arrive. A message with what = 1
        // carrying an exception is then handed straight to LoginResultTask as a failure.
        a.handler.removeCallbacksAndMessages(null);
        new LoginResultTask(a, a).handleMessage(Message.obtain(null, 1, new RuntimeException("请求失败")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(formShown(a));
    }

    @Test
    public void anActivatedReaderGoesStraightToNav() throws Exception {
        signIn();
        // After signIn, Activation goes straight on to Nav without the form.
        Activation a = launch(Activation.class);
        follow(a, Nav.class);
    }

    @Test
    public void changingTheUnitStoresItAndItsSearchModules() throws Exception {
        Activation a = launch(Activation.class);
        // Tapping the title opens the unit list. Choosing item 1 stores that unit's name as the
        // title, its id 43 encrypted under KEY_UNIT_ID, and its two search modules.
        a.findViewById(R.id.id_active_title).performClick();
        settle();
        AlertDialog units = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(units).clickOnItem(1); // 示例市图书馆
        settle();
        assertEquals("示例市图书馆", ((TextView) a.findViewById(R.id.id_active_title)).getText().toString());
        assertEquals("43", CryptoUtil.decrypt(a.getSharedPreferences("KEY_UNIT_ID", 0).getString("KEY_UNIT_ID", ""), Common.getKey()));
        assertEquals(2, new SearchModuleDao(a).getModules(43).size());
    }
}
