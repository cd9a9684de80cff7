/*
 * Success callback for another BookDetails request: the result text replaces detailsJson and
 * showMessage runs before the base LoadingHandler success step, the reverse of the load handler's
 * order.
 */
package com.lorranix.ddlib.beida.book;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class BookDetailsResultHandler extends LoadingHandler {
    final BookDetails details;

    BookDetailsResultHandler(BookDetails details, Context context) {
        super(context);
        this.details = details;
    }

    @Override
    protected void onSuccess(Object result) {
        details.detailsJson = StringUtil.toStringOrEmpty(result);
        details.showMessage();
        super.onSuccess(result);
    }
}
