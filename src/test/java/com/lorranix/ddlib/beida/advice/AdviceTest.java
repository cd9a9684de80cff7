package com.lorranix.ddlib.beida.advice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AdviceTest extends AppTest {

    static String dialogText(AlertDialog d) {
        // Reads the text of the view the dialog was built with, which must be a TextView.
        return ((TextView) shadowOf(d).getView()).getText().toString();
    }

    static void send(Advice advice, String text) throws Exception {
        ((EditText) advice.findViewById(R.id.addadvicecontent)).setText(text);
        advice.findViewById(R.id.addadvicesubmit).performClick();
        settle();
    }

    @Test
    public void anActivatedReaderSendsAdviceAndSeesTheServersMessage() throws Exception {
        signIn();
        Advice advice = launch(Advice.class);
        send(advice, "请延长周末开放时间");
        assertEquals("感谢您的建议，我们会尽快处理！", dialogText(ShadowAlertDialog.getLatestAlertDialog()));
        // The newest entry in the server's advices list holds the text that was sent.
        assertEquals("请延长周末开放时间", server.data.getJSONArray("advices").getJSONObject(server.data.getJSONArray("advices").length() - 1).getString("advice"));
    }

    @Test
    public void emptyTooLongAndNotActivatedGetTheCodesOwnAnswers() throws Exception {
        Advice advice = launch(Advice.class);
        // Two spaces are answered as empty input.
        send(advice, "  ");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // 71 characters is one past the limit, and the toast names both counts.
        send(advice, "很".repeat(71));
        assertEquals("71个字，超过了70字的限制", ShadowToast.getTextOfLatestToast());
        send(advice, "很好");
        assertEquals("提交失败，请先认证帐号", dialogText(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
