/*
 * Success callback for BookList's search request: stores the response text in jsonData and has the
 * list parse and show it before the base LoadingHandler success step runs.
 */
package com.lorranix.ddlib.beida.book;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class BookListResultHandler extends LoadingHandler {
    final BookList list;

    BookListResultHandler(BookList list, Context context) {
        super(context);
        this.list = list;
    }

    @Override
    protected void onSuccess(Object result) {
        list.jsonData = StringUtil.toStringOrEmpty(result);
        list.showResults();
        super.onSuccess(result);
    }
}
