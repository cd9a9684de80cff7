package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {

    final BookReadView readView;

    DownloadCancelListener(BookReadView A) {
        this.readView = A;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

        // Clears the flag set by the confirm handler, then closes the dialog and redraws the page.
        this.readView.offlineState = 0;

        paramDialogInterface.dismiss();
        this.readView.showPage();
    }
}
