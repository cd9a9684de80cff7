package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

import com.lorranix.ddlib.beida.common.StringUtil;

class FontChoiceListener implements DialogInterface.OnClickListener {

    final BookReadView readView;

    FontChoiceListener(BookReadView A) {
        this.readView = A;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

        // paramInt indexes fontNames, and that entry's text is parsed as the size. A non-numeric
        // entry gives 0.
        this.readView.downloadBatch = StringUtil.parseIntOrZero(this.readView.pageChoices[paramInt]);
    }
}
