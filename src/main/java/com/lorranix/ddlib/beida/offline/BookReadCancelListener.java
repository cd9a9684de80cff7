/*
 * Dialog button handler for the reader that only dismisses the dialog, leaving the reader's state
 * and page as they were.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

class BookReadCancelListener implements DialogInterface.OnClickListener {

    final BookReadView readView;

    BookReadCancelListener(BookReadView readView) {
        this.readView = readView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
