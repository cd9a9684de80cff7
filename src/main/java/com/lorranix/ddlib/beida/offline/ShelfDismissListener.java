package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

/**
 * Only closes the dialog; shelf state is left unchanged.
 */
class ShelfDismissListener implements DialogInterface.OnClickListener {

    final BookShelf shelf;

    ShelfDismissListener(BookShelf A) {
        this.shelf = A;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

        paramDialogInterface.dismiss();
    }
}
