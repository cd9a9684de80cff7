package com.lorranix.ddlib.beida.nav;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class LoadStatusTask extends LoadingHandler {
	final Activation owner;

	LoadStatusTask(Activation owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onSuccess(Object result) {
		super.onSuccess(result);
		owner.responseJson = StringUtil.toStringOrEmpty(result);
		owner.parseFunctionConfig();
	}
}
