/*
 * Dialog button handler for the reservation list. It removes the activity from
 * Common.pendingItems, finishes it, dismisses the dialog, and then calls
 * Common.applySlideInTransition on it.
 */
package com.lorranix.ddlib.beida.borrow;

import android.content.DialogInterface;

import com.lorranix.ddlib.beida.common.Common;

class ReserveInfoListDismissListener implements DialogInterface.OnClickListener {
    final ReserveInfoList list;

    ReserveInfoListDismissListener(ReserveInfoList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Common.pendingItems.remove(list);
        list.finish();
        dialog.dismiss();
        Common.applySlideInTransition(list);
    }
}
