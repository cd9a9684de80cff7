/*
 * Bookmarks-screen touch handler that returns false for every event, so no touch is consumed and
 * the view handles it normally.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.view.MotionEvent;
import android.view.View;

class MyBookMarksEmptyTouchListener implements View.OnTouchListener {
	final MyBookMarks owner;
	MyBookMarksEmptyTouchListener(MyBookMarks owner) {
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
