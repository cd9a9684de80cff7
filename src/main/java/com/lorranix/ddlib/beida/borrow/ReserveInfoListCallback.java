/*
 * Stores the reservation reply on ReserveInfoList as text. If the text is exactly "false", it
 * calls showLoginDialog; otherwise it calls populateList. Base success handling follows.
 */
package com.lorranix.ddlib.beida.borrow;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class ReserveInfoListCallback extends LoadingHandler {
    final ReserveInfoList list;

    ReserveInfoListCallback(ReserveInfoList list, Context context) {
        super(context);
        this.list = list;
    }

    @Override
    protected void onSuccess(Object result) {
        list.response = StringUtil.toStringOrEmpty(result);
        if ("false".equals(list.response)) {
            list.showLoginDialog();
        } else {
            list.populateList();
        }
        super.onSuccess(result);
    }
}
