/*
 * Jumps the reader to the page typed into pageInput, clamped to 1..totalPages, and redraws only
 * when that number differs from the current page; the dialog closes either way.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

import com.lorranix.ddlib.beida.common.StringUtil;

class PageJumpDialogListener implements DialogInterface.OnClickListener {

    final BookReadView readView;

    PageJumpDialogListener(BookReadView readView) {
        this.readView = readView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // A typed 0, like any value below 1, lands on page 1; for example 999 in a 300-page book
        // goes to page 300.
        int i = StringUtil.parseIntOrZero(this.readView.pageInput.getText().toString());

        if (i != this.readView.currentPage) {
            if (i > this.readView.totalPages) {
                this.readView.currentPage = this.readView.totalPages;
                this.readView.showPage();

            } else if (i < 1) {
                this.readView.currentPage = 1;
                this.readView.showPage();

            } else {
                this.readView.currentPage = i;
                this.readView.showPage();

            }
        }

        dialog.dismiss();

    }
}
