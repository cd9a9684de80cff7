/*
 * Base for Activation's request callbacks. On success the base loading handling runs first, then
 * the response text is stored in owner.responseJson before the subclass's handle is called. A
 * message whose what is 1 sends errorCode to the owner's handler.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;
import android.os.Message;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

/**
 * Activation的请求回调：保存返回内容后交给handle()；请求失败时重新显示表单
 */
abstract class ActivationTask extends LoadingHandler {
	final Activation owner;

	ActivationTask(Activation owner, Context context) {
		super(context);
		this.owner = owner;
	}

	abstract void handle();

	@Override
	protected void onSuccess(Object result) {
		super.onSuccess(result);
		owner.responseJson = StringUtil.toStringOrEmpty(result);
		handle();
	}

	@Override
	protected void onAfterMessage(Message msg) {
		if (msg.what == 1) {
			owner.handler.sendEmptyMessage(Activation.errorCode);
		}
	}
}
