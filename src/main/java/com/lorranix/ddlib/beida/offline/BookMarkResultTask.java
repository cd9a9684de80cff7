package com.lorranix.ddlib.beida.offline;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class BookMarkResultTask extends LoadingHandler {

    final BookReadView readView;

    BookMarkResultTask(BookReadView readView, Context context) {
        super(context);

        this.readView = readView;
    }

    @Override
    protected void onSuccess(Object result) {
        // Stores the result as text and shows it through showBookMarkResult before the base
        // success handling.
        this.readView.json = StringUtil.toStringOrEmpty(result);
        this.readView.showBookMarkResult();

        super.onSuccess(result);

    }
}
