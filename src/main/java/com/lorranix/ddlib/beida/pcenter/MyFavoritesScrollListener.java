/*
 * Records where the favorites list was left each time scrolling stops, keeping that position in
 * the activity's listSelection.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.widget.AbsListView;

class MyFavoritesScrollListener implements AbsListView.OnScrollListener {
	final MyFavorites owner;
	MyFavoritesScrollListener(MyFavorites owner) {
		this.owner = owner;
	}
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int numItems) {
	}
	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// One before the last visible row: if row 8 is the last visible, listSelection becomes
			// 7.
			owner.listSelection = listView.getLastVisiblePosition() - 1;
	    }
	}
}
