package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.StringUtil;

/**
 * Reads a page number from the EditText inside inputContainer and hands it to applyJump.
 */
class PageInputDialogListener implements DialogInterface.OnClickListener {

    final BookReadView readView;
    private final View inputContainer;

    PageInputDialogListener(BookReadView A, View V) {
        this.readView = A;
        this.inputContainer = V;

    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

        // Input that does not parse gives 0, which is out of range, so the current page is kept.
        int i = StringUtil.parseIntOrZero(((EditText) this.inputContainer.findViewById(R.id.downviewinput)).getText().toString());

        // Out-of-range input falls back to the current page
        if (i >= 1 && i <= this.readView.totalPages)

            this.readView.downloadStart = i;

        else {
            this.readView.downloadStart = this.readView.currentPage;

        }

        // Runs after jumpTarget is set, so applyJump always sees a page in range.
        paramDialogInterface.dismiss();
        this.readView.startDownload();
    }

}
