/*
 * Positive-button handler for the borrow list's dialog. It drops and finishes the list activity,
 * dismisses the dialog, and reuses the activity's own launching Intent to open the Activation
 * screen.
 */
package com.lorranix.ddlib.beida.borrow;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.nav.Activation;

class BorrowListDialogListener implements DialogInterface.OnClickListener {
    final BorrowList list;

    BorrowListDialogListener(BorrowList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Common.pendingItems.remove(list);
        list.finish();
        dialog.dismiss();
        // 跳转到认证页面
        Intent intent = list.getIntent();
        // setClass retargets that same Intent object, so any extras it was launched with travel on
        // to Activation.
        intent.setClass(list, Activation.class);
        list.startActivity(intent);
        Common.applySlideInTransition(list);
    }
}
