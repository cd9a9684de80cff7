/*
 * Handles BookList's back, home and load-more clicks by view id; load-more advances the page and
 * requests it, and showResults appends the new rows.
 */
package com.lorranix.ddlib.beida.book;

import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

class BookListClickListener implements View.OnClickListener {
    final BookList list;

    BookListClickListener(BookList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.booklistback:
                Common.pendingItems.remove(list);
                list.finish();
                break;

            case R.id.booklisthome:
                ActivityFinisher.finishAll(Common.pendingItems);
                break;

            case 201:  // 显示更多...
                ++list.pageIndex;
                // pageIndex is capped at pageCount + 1: with 3 pages, a click at page 3 gives 4
                // and later clicks stay at 4, each still sending a request.
                if (list.pageIndex > list.pageCount) {
                    list.pageIndex = list.pageCount + 1;
                }
                list.loadBooks();
                break;

            default:
        }
    }
}
