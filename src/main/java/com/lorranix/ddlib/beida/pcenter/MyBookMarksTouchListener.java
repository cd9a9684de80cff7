/*
 * Handles finger-up touches on the bookmarks screen: back clears the shared edit flags and closes,
 * the edit button toggles edit mode, and view id 201 advances a page.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;

class MyBookMarksTouchListener implements View.OnTouchListener {
	final MyBookMarks owner;
	MyBookMarksTouchListener(MyBookMarks owner) {
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean clicked = false;
		// Only ACTION_UP returns true and is consumed; every other action returns false.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			clicked = true;
			switch (v.getId()) {
			case R.id.mybookmarklistback:
				// 返回行为
				Common.editing = false;
				Common.deleteTouched = false;
				owner.finish();
				break;
			case R.id.mybookmarklisthome:
				// 编辑
				if (owner.editMode == 0)
					owner.enterEditMode();
				else
					owner.exitEditMode();
				break;
			case 201 :
				// 分页
				owner.pageIndex++;
				// With pageCount 3 and pageIndex 2, the increment gives 3, which is clamped back
				// to 2, so the last page reloads.
				if(owner.pageIndex >= owner.pageCount)
					owner.pageIndex = owner.pageCount - 1;
				owner.loadBookmarks();
				break;
			}
		}

		return clicked;
	}
}
