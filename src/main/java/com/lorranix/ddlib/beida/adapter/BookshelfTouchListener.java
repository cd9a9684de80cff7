package com.lorranix.ddlib.beida.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.common.Common;

/**
 * Sets Common.shelfColumn from the touched side and lets the touch go on.
 */
class BookshelfTouchListener implements View.OnTouchListener{
	final BookshelfAdapter adapter;
	 
	BookshelfTouchListener(BookshelfAdapter adapter){
		this.adapter = adapter;
	}
	
	public boolean onTouch(View v, MotionEvent event) {

		// Id 1000 gives index 0 and sets ""; id 1001 gives 1 and sets "1".
		int index = v.getId() - adapter.idBase;

		if (index == 0) {
			Common.shelfColumn = "";
		} else {
			Common.shelfColumn = "1";

		}

		// Returns false so the cover's own click and long-press handling still run.
		return false;
	}
}
