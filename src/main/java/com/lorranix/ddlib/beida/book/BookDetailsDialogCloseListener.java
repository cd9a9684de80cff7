/*
 * Dialog close handler bound to a BookDetails screen; whichever button was pressed, the dialog is
 * dismissed.
 */
package com.lorranix.ddlib.beida.book;

import android.content.DialogInterface;

class BookDetailsDialogCloseListener implements DialogInterface.OnClickListener {
    final BookDetails details;

    BookDetailsDialogCloseListener(BookDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
