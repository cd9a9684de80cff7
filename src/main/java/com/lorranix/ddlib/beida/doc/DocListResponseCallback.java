/*
 * On a successful load, stores the result as text in the DocList responseJson field and then calls
 * parseResponse, which runs before the base LoadingHandler success step.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class DocListResponseCallback extends LoadingHandler {
	final DocList list;
	
	DocListResponseCallback(DocList list, Context context) {
		super(context);
		this.list = list;
	}
	

	@Override
	protected void onSuccess(Object result) {
		list.responseJson = StringUtil.toStringOrEmpty(result);
		list.parseResponse();
		super.onSuccess(result);
	}
}
