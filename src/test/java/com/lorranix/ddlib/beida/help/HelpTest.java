/*
 * Drives the five-page Help flipper by calling onFling directly with built motion events, and
 * checks that the flipper's displayed child and the highlighted dot in helpvfimg stay in step.
 */
package com.lorranix.ddlib.beida.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;

import org.junit.Test;

public class HelpTest extends AppTest {

    /**
     * An event at the current uptime with the given action and x, and a fixed y of 100.
     */
    static MotionEvent at(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 100, 0);
    }

    /**
     * The selected dot is the child whose background was created from R.drawable.yd. If no child
     * has it, the result is -1.
     */
    static int selectedDot(Help help) {
        LinearLayout dots = (LinearLayout) help.findViewById(R.id.helpvfimg);
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.yd) return i;
        }
        return -1;
    }

    @Test
    public void flingsFlipTheFivePagesAndTheDotsFollow() throws Exception {
        Help help = launch(Help.class);
        ViewFlipper flipper = (ViewFlipper) help.findViewById(R.id.helpflipper);
        assertEquals(5, flipper.getChildCount());
        assertEquals(0, selectedDot(help));
        // A leftward fling, from x 300 to x 100, moves forward from page 0 to page 1.
        help.onFling(at(MotionEvent.ACTION_DOWN, 300), at(MotionEvent.ACTION_UP, 100), -500, 0);
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(1, selectedDot(help));
        // Two rightward flings from page 1 go to page 0 and then wrap to page 4, so stepping back
        // from the first page lands on the last.
        help.onFling(at(MotionEvent.ACTION_DOWN, 100), at(MotionEvent.ACTION_UP, 300), 500, 0);
        help.onFling(at(MotionEvent.ACTION_DOWN, 100), at(MotionEvent.ACTION_UP, 300), 500, 0);
        assertEquals(4, flipper.getDisplayedChild());
        assertEquals(4, selectedDot(help));
        // The back view reacts to an ACTION_UP touch rather than a click.
        help.findViewById(R.id.helpback).dispatchTouchEvent(at(MotionEvent.ACTION_UP, 0));
        assertTrue(help.isFinishing());
    }
}
