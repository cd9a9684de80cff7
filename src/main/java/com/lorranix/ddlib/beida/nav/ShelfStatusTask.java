package com.lorranix.ddlib.beida.nav;

import android.content.Context;
import android.os.Message;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class ShelfStatusTask extends LoadingHandler {
	final Activation owner;

	ShelfStatusTask(Activation owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onSuccess(Object result) {
		super.onSuccess(result);
		owner.responseJson = StringUtil.toStringOrEmpty(result);
		owner.onRegisterResponse();
	}

	@Override
	protected void onAfterMessage(Message msg) {
		// 请求失败时重新显示表单
		if (msg.what == 1) {
			owner.handler.sendEmptyMessage(1);
		}
	}
}
