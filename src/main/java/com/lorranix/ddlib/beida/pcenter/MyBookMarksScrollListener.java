/*
 * Records where the bookmarks list was left each time scrolling stops, keeping that position in
 * the activity's listSelection.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.widget.AbsListView;

class MyBookMarksScrollListener implements AbsListView.OnScrollListener {
	final MyBookMarks owner;
	MyBookMarksScrollListener(MyBookMarks owner) {
		this.owner = owner;
	}
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int numItems) {
	}
	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// One before the last visible row: if row 12 is the last visible, listSelection
			// becomes 11.
			owner.listSelection = listView.getLastVisiblePosition() - 1;
	    }
	}
}
