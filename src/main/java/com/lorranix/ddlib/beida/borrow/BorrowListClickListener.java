/*
 * Click handler for the borrow list screen. Only the back button is handled: it removes the
 * activity from Common.pendingItems and finishes it.
 */
package com.lorranix.ddlib.beida.borrow;

import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;

class BorrowListClickListener implements View.OnClickListener {
    final BorrowList list;

    BorrowListClickListener(BorrowList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dqjylistback:
                Common.pendingItems.remove(list);
                list.finish();
                break;
        }
    }
}
