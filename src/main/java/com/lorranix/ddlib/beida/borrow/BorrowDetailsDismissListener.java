/*
 * Dialog button handler that finishes the BorrowDetails activity and then dismisses the dialog,
 * without touching Common.pendingItems.
 */
package com.lorranix.ddlib.beida.borrow;

import android.content.DialogInterface;

class BorrowDetailsDismissListener implements DialogInterface.OnClickListener {
    final BorrowDetails details;

    BorrowDetailsDismissListener(BorrowDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        details.finish();
        dialog.dismiss();
    }
}
