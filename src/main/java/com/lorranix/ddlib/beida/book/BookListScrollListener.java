/*
 * Records where scrolling stopped so showResults can restore that position after it rebuilds the
 * adapter.
 */
package com.lorranix.ddlib.beida.book;

import android.widget.AbsListView;

class BookListScrollListener implements AbsListView.OnScrollListener {
    final BookList list;

    BookListScrollListener(BookList list) {
        this.list = list;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // nothing to do
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Stores one above the last visible row; with rows 0 to 9 visible it saves 8.
            list.scrollPosition = view.getLastVisiblePosition() - 1;
        }
    }
}
