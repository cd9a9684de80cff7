package com.lorranix.ddlib.beida.doc;

import android.widget.AbsListView;

class DocSearchScrollListener implements AbsListView.OnScrollListener {
	final DocSearch search;
	
	DocSearchScrollListener(DocSearch search){
		this.search = search;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once scrolling stops, listPosition keeps the row above the last visible one.
		if (scrollState == SCROLL_STATE_IDLE) {
			search.listPosition = view.getLastVisiblePosition() - 1;
		}
	}
}
