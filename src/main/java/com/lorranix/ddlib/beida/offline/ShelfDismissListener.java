/*
 * Dialog button handler for the shelf that closes its dialog and changes nothing on the shelf it
 * holds.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

class ShelfDismissListener implements DialogInterface.OnClickListener {

    final BookShelf shelf;

    ShelfDismissListener(BookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
