/*
 * Handles the reservation details buttons. Back removes this activity from Common.pendingItems and
 * finishes it. Home passes that shared collection to ActivityFinisher.finishAll.
 */
package com.lorranix.ddlib.beida.borrow;

import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

class ReserveInfoDetailsClickListener implements View.OnClickListener {
    final ReserveInfoDetails details;

    ReserveInfoDetailsClickListener(ReserveInfoDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        // A view id other than the two buttons matches no case and does nothing.
        switch (v.getId()) {
            case R.id.yylbdetailback:
                Common.pendingItems.remove(details);
                details.finish();
                break;
            case R.id.yylbdetailshome:
                ActivityFinisher.finishAll(Common.pendingItems);
                break;
        }
    }
}
