package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.StringUtil;

/**
 * Reads a page number from the EditText inside inputContainer and starts the download there.
 */
class PageInputDialogListener implements DialogInterface.OnClickListener {

    final BookReadView readView;
    private final View inputContainer;

    PageInputDialogListener(BookReadView readView, View inputContainer) {
        this.readView = readView;
        this.inputContainer = inputContainer;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Input that does not parse gives 0, which is out of range, so the current page is kept.
        int i = StringUtil.parseIntOrZero(((EditText) this.inputContainer.findViewById(R.id.downviewinput)).getText().toString());

        // Out-of-range input falls back to the current page
        if (i >= 1 && i <= this.readView.totalPages)

            this.readView.downloadStart = i;

        else {
            this.readView.downloadStart = this.readView.currentPage;

        }

        // Runs after downloadStart is set, so startDownload always sees a page in range.
        dialog.dismiss();
        this.readView.startDownload();
    }

}
