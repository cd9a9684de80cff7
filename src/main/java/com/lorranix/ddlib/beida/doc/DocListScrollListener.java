package com.lorranix.ddlib.beida.doc;

import android.widget.AbsListView;

class DocListScrollListener implements AbsListView.OnScrollListener {
	final DocList list;
	
	DocListScrollListener(DocList list){
		this.list = list;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once scrolling stops, the row above the last visible one is kept.
		if (scrollState == SCROLL_STATE_IDLE) {
			list.selectedPosition = view.getLastVisiblePosition() - 1;
		}
	}
}
