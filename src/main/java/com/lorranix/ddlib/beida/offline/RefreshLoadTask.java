package com.lorranix.ddlib.beida.offline;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class RefreshLoadTask extends LoadingHandler {

    final BookReadView readView;

    RefreshLoadTask(BookReadView A, Context C) {
        super(C);

        this.readView = A;
    }

    @Override
    protected void onSuccess(Object paramObject) {
        // Stores the result as text and redraws it through renderCached before the base success
        // handling.
        this.readView.json = StringUtil.toStringOrEmpty(paramObject);
        this.readView.showBookMarkResult();

        super.onSuccess(paramObject);

    }
}
