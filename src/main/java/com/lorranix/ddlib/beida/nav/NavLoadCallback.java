/*
 * Stores the load result as text in the Nav's unitJson, then has the Nav save its search modules,
 * so saving works from the newly loaded text.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class NavLoadCallback extends LoadingHandler {
	final Nav nav;

	NavLoadCallback(Nav nav, Context context) {
		super(context);
		this.nav = nav;
	}

	@Override
	protected void onSuccess(Object result) {
		nav.unitJson = StringUtil.toStringOrEmpty(result);
		nav.saveSearchModules();
	}

}
