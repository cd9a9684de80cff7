/*
 * On a successful my-search request, stores the result as text in the DocSearch responseJson field
 * and then calls showMySearch, which runs before the base LoadingHandler success step.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class DocSearchMySearchCallback extends LoadingHandler {
	final DocSearch search;
	
	DocSearchMySearchCallback(DocSearch search, Context context) {
		super(context);
		this.search = search;
	}
	
	@Override
	protected void onSuccess(Object result) {
		search.responseJson = StringUtil.toStringOrEmpty(result);
		search.showMySearch();
		super.onSuccess(result);
	}
}
