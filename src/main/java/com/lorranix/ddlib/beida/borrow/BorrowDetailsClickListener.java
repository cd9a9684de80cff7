/*
 * Handles the two buttons of the borrow details screen. Back closes only this activity. Home
 * passes the shared Common.pendingItems collection to ActivityFinisher.finishAll.
 */
package com.lorranix.ddlib.beida.borrow;

import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

class BorrowDetailsClickListener implements View.OnClickListener {
    final BorrowDetails details;

    BorrowDetailsClickListener(BorrowDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        // Any other view id matches no case and is ignored.
        switch (v.getId()) {
            case R.id.dqjydetailback:
                // Removing the activity before finishing it keeps pendingItems from holding a
                // finished activity.
                Common.pendingItems.remove(details);
                details.finish();
                break;
            case R.id.dqjydetailshome:
                ActivityFinisher.finishAll(Common.pendingItems);
                break;
        }
    }
}
