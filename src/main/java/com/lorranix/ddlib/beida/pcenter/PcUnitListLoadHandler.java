/*
 * Passes the unit-list response to PcUnitList through the shared responseJson field, then calls
 * parseUnitList to rebuild and show the rows.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class PcUnitListLoadHandler extends LoadingHandler {
	final PcUnitList owner;
	PcUnitListLoadHandler(PcUnitList owner, Context context) {
		super(context);
		this.owner = owner;
	}
	@Override
	protected void onSuccess(Object result) {

		owner.responseJson = StringUtil.toStringOrEmpty(result);
		owner.parseUnitList();
	}
}
