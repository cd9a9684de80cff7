/*
 * Routes clicks on the borrow history details screen. The back button drops this activity from
 * Common.pendingItems and finishes it. The home button hands that whole collection to
 * ActivityFinisher.finishAll.
 */
package com.lorranix.ddlib.beida.borrow;

import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

class BorrowHistoryDetailsClickListener implements View.OnClickListener {
    final BorrowHistoryDetails details;

    BorrowHistoryDetailsClickListener(BorrowHistoryDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        // Any other view id matches no case and is ignored.
        switch (v.getId()) {
            case R.id.lsjydetailback:
                Common.pendingItems.remove(details);
                details.finish();
                break;
            case R.id.lsjydetailshome:
                ActivityFinisher.finishAll(Common.pendingItems);
                break;
        }
    }
}
