/*
 * Click handler for the history list screen. Its only handled view is the back button, which
 * removes the activity from Common.pendingItems and finishes it; other ids are ignored.
 */
package com.lorranix.ddlib.beida.borrow;

import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;

class BorrowHistoryListClickListener implements View.OnClickListener {
    final BorrowHistoryList list;

    BorrowHistoryListClickListener(BorrowHistoryList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lsjylistback:
                Common.pendingItems.remove(list);
                list.finish();
                break;
        }
    }
}
