package com.lorranix.ddlib.beida.common;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorranix.ddlib.beida.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HttpTaskTest extends AppTest {

    @Test
    public void anImageTheServerDoesNotHaveIsOnlyAFailure() throws Exception {
        final List<Integer> messages = new ArrayList<Integer>();
        new HttpTask(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Records each message code in the order it arrives on the main looper.
                messages.add(msg.what);
            }
        }).get("http://wap.library.example/images/none.jpg");
        settle();
        assertEquals(Arrays.asList(0, 1), messages); // started, failed: no success with a null image
    }
}
