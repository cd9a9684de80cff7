/*
 * Delivers the type-list reply to a NewsType. The text goes into json first because showTypes
 * parses that field, and the base LoadingHandler's onSuccess runs after the list is filled.
 */
package com.lorranix.ddlib.beida.news;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class NewsTypeCallback extends LoadingHandler {
	final NewsType owner;

	NewsTypeCallback(NewsType owner, Context context) {
		super(context);
		this.owner = owner;

	}

	/**
	 *
	 * @param result
	 * @see com.lorranix.ddlib.beida.common.LoadingHandler#onSuccess(java.lang.Object)
	 */
	@Override
	protected void onSuccess(Object result) {

		owner.json = StringUtil.toStringOrEmpty(result);
		owner.showTypes();
		super.onSuccess(result);
	}

}
