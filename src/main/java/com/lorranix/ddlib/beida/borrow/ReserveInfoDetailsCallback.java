/*
 * Stores the cancel request's reply on ReserveInfoDetails as text and has it show the cancellation
 * dialog at once. There is no "false" check here, so every reply reaches showCancelDialog.
 */
package com.lorranix.ddlib.beida.borrow;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class ReserveInfoDetailsCallback extends LoadingHandler {
    final ReserveInfoDetails details;

    ReserveInfoDetailsCallback(ReserveInfoDetails details, Context context) {
        super(context);
        this.details = details;
    }

    @Override
    protected void onSuccess(Object result) {
        details.response = StringUtil.toStringOrEmpty(result);
        details.showCancelDialog();
        super.onSuccess(result);
    }
}
