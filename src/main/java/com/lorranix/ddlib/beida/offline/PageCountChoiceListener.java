package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

import com.lorranix.ddlib.beida.common.StringUtil;

class PageCountChoiceListener implements DialogInterface.OnClickListener {

    final BookReadView readView;

    PageCountChoiceListener(BookReadView readView) {
        this.readView = readView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which indexes pageChoices, and that entry's text is parsed as the batch size. A
        // non-numeric entry gives 0.
        this.readView.downloadBatch = StringUtil.parseIntOrZero(this.readView.pageChoices[which]);
    }
}
