/*
 * On a successful load, stores the result as text in the DocList2 responseJson field and then
 * calls showResults, which runs before the base LoadingHandler success step.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class DocList2ResponseCallback extends LoadingHandler {
	final DocList2 list2;

	DocList2ResponseCallback(DocList2 list2, Context context) {
		super(context);
		this.list2 = list2;
	}

	@Override
	protected void onSuccess(Object result) {
		list2.responseJson = StringUtil.toStringOrEmpty(result);
		list2.showResults();
		super.onSuccess(result);
	}
}
