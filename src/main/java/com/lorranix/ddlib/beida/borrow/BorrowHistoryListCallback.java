/*
 * Stores the history request's result as text on BorrowHistoryList. If the text is exactly
 * "false", it calls showLoginDialog; otherwise it calls parseHistory. The base success handling
 * runs last.
 */
package com.lorranix.ddlib.beida.borrow;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

/**
 * 借阅历史列表
 */
class BorrowHistoryListCallback extends LoadingHandler {
    final BorrowHistoryList list;

    BorrowHistoryListCallback(BorrowHistoryList borrowHistoryList, Context context) {
        super(context);
        this.list = borrowHistoryList;
    }

    @Override
    protected void onSuccess(Object result) {
        list.jsonText = StringUtil.toStringOrEmpty(result);
        // Only an exact match counts: "FALSE" or "false " goes to parseHistory.
        if ("false".equals(list.jsonText)) {
            list.showLoginDialog();
        } else {
            list.parseHistory();
        }
        super.onSuccess(result);
    }
}
