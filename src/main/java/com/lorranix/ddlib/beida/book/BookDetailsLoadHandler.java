/*
 * Success callback for a BookDetails load request: the base LoadingHandler success step runs
 * first, then the result is stored as text in detailsJson and parseDetails fills the screen from
 * it.
 */
package com.lorranix.ddlib.beida.book;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class BookDetailsLoadHandler extends LoadingHandler {
    final BookDetails details;

    BookDetailsLoadHandler(BookDetails details, Context context) {
        super(context);
        this.details = details;
    }

    @Override
    protected void onSuccess(Object result) {
        super.onSuccess(result);
        details.detailsJson = StringUtil.toStringOrEmpty(result);
        details.parseDetails();
    }
}
