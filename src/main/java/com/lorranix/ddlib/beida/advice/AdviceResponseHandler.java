/*
 * Receives the HTTP reply to an advice post, stores it on the Advice screen, and chooses which
 * dialog follows.
 */
package com.lorranix.ddlib.beida.advice;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class AdviceResponseHandler extends LoadingHandler {
	final Advice advice;

	AdviceResponseHandler(Advice advice, Context context) {
		super(context);
		this.advice = advice;
	}

	@Override
	protected void onSuccess(Object result) {
		advice.response = StringUtil.toStringOrEmpty(result);
		advice.parseMessage();
		// An empty message, including when the first reply could not be parsed, leads to the
		// authorization prompt.
		if ("".equals(advice.message))
			advice.showAuthDialog();
		else
			advice.showMessageDialog();
		super.onSuccess(result);
	}
}
