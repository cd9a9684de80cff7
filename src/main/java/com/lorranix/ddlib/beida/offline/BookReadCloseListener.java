package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

/**
 * Only closes the dialog; reader state is left unchanged.
 */
class BookReadCloseListener implements DialogInterface.OnClickListener {

    final BookReadView readView;

    BookReadCloseListener(BookReadView A) {
        this.readView = A;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

        paramDialogInterface.dismiss();
    }
}
