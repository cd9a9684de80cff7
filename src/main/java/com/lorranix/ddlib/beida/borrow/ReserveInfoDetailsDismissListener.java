/*
 * Dialog button handler that finishes ReserveInfoDetails and then dismisses the dialog, leaving
 * Common.pendingItems unchanged.
 */
package com.lorranix.ddlib.beida.borrow;

import android.content.DialogInterface;

class ReserveInfoDetailsDismissListener implements DialogInterface.OnClickListener {
    final ReserveInfoDetails details;

    ReserveInfoDetailsDismissListener(ReserveInfoDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        details.finish();
        dialog.dismiss();
    }
}
