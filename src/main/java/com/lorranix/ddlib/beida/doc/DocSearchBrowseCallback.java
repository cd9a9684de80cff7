/*
 * On a successful browse request, stores the result as text in the DocSearch responseJson field
 * and then calls showBrowse, which runs before the base LoadingHandler success step.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class DocSearchBrowseCallback extends LoadingHandler {
	final DocSearch search;
	
	DocSearchBrowseCallback(DocSearch search, Context context) {
		super(context);
		this.search = search;
	}
	
	@Override
	protected void onSuccess(Object result) {
		search.responseJson = StringUtil.toStringOrEmpty(result);
		search.showBrowse();
		super.onSuccess(result);
	}
}
