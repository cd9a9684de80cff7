/*
 * Declining the download offer: offlineState goes back to 0, the dialog closes, and the current
 * page is shown again.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {

    final BookReadView readView;

    DownloadCancelListener(BookReadView readView) {
        this.readView = readView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        this.readView.offlineState = 0;

        dialog.dismiss();
        this.readView.showPage();
    }
}
