/*
 * Receives a finished request's result as a LoadingHandler, stores it as text on the BorrowDetails
 * activity, asks that activity to show it, and only then runs the base success handling.
 */
package com.lorranix.ddlib.beida.borrow;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class BorrowDetailsCallback extends LoadingHandler {
    final BorrowDetails details;

    BorrowDetailsCallback(BorrowDetails details, Context context) {
        super(context);
        this.details = details;
    }

    @Override
    protected void onSuccess(Object result) {
        details.responseJson = StringUtil.toStringOrEmpty(result);
        details.showResult();
        super.onSuccess(result);
    }
}
