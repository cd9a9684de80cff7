/*
 * Stores the unit list response in nav.unitJson, parses it and shows the account dialog, all
 * before the base success handling. The text is stored first because parseUnits takes no argument.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class NavUnitListCallback extends LoadingHandler {
	final Nav nav;
	
	NavUnitListCallback(Nav nav, Context context) {
		super(context);

		this.nav = nav;

	}

	/**
	 *
	 * @param result
	 * @see com.lorranix.ddlib.beida.common.LoadingHandler#onSuccess(java.lang.Object)
	 */
	@Override
	protected void onSuccess(Object result) {
		nav.unitJson = StringUtil.toStringOrEmpty(result);
		nav.parseUnits();
		nav.showAccountDialog();
		super.onSuccess(result);
	}

}
