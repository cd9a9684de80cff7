/*
 * Stores the borrow list response on BorrowList as text. If that text is exactly "false", it shows
 * the login dialog; otherwise it has the activity run parseBorrowList. It then defers to the base
 * handler.
 */
package com.lorranix.ddlib.beida.borrow;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class BorrowListCallback extends LoadingHandler {
    final BorrowList list;

    BorrowListCallback(BorrowList list, Context context) {
        super(context);
        this.list = list;
    }

    @Override
    protected void onSuccess(Object result) {
        list.jsonText = StringUtil.toStringOrEmpty(result);
        if ("false".equals(list.jsonText)) {
            list.showLoginDialog();
        } else {
            list.parseBorrowList();
        }
        super.onSuccess(result);
    }
}
