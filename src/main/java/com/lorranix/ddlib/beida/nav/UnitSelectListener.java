/*
 * Saves the unit through ActivationUnitSelectListener.saveUnit, so both screens store a unit the
 * same way; which indexes nav.unitList.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.DialogInterface;

import java.util.Map;

/**
 * 选中单位：保存单位ID、名称和logo地址，再获取该单位的详细信息
 */
class UnitSelectListener implements DialogInterface.OnClickListener {
	final Nav nav;

	UnitSelectListener(Nav nav) {
		this.nav = nav;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		nav.unitId = ActivationUnitSelectListener.saveUnit(nav, (Map) nav.unitList.get(which));
		nav.fetchUnitInfo();
	}
}
