/*
 * Dialog button handler tied to a BookDetails screen; pressing any button simply dismisses the
 * dialog it belongs to.
 */
package com.lorranix.ddlib.beida.book;

import android.content.DialogInterface;

class BookDetailsAlertListener implements DialogInterface.OnClickListener {
    final BookDetails details;

    BookDetailsAlertListener(BookDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
