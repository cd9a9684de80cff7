/*
 * Delivers the publish reply to a NewsDetails. The result text is stored in html first because
 * showDetails parses that field, and the base LoadingHandler's onSuccess runs after the view is
 * filled.
 */
package com.lorranix.ddlib.beida.news;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class NewsDetailsCallback extends LoadingHandler {
	final NewsDetails owner;

	NewsDetailsCallback(NewsDetails owner, Context context) {
		super(context);

		this.owner = owner;

	}

	/**
	 *
	 * @param result
	 *
	 * @see com.lorranix.ddlib.beida.common.LoadingHandler#onSuccess(java.lang.Object)
	 */
	@Override
	protected void onSuccess(Object result) {
		owner.html = StringUtil.toStringOrEmpty(result);
		owner.showDetails();
		super.onSuccess(result);
	}

}
