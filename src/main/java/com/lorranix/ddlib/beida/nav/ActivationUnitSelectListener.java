/*
 * Handles a pick in Activation's unit dialog: the chosen map is saved, the unit view is refreshed,
 * then the unit's details are requested; UnitSelectListener saves units through the same saveUnit.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;
import android.content.DialogInterface;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;

import java.util.Map;

/**
 * 选中单位：保存单位ID、名称和logo地址，再获取该单位的检索模块
 */
class ActivationUnitSelectListener implements DialogInterface.OnClickListener {
	final Activation activation;

	ActivationUnitSelectListener(Activation activation) {
		this.activation = activation;
	}

	/**
	 * 保存所选单位，与PcUnitList相同：ID和logo地址加密保存，名称保存原文
	 */
	static String saveUnit(Context context, Map unit) {
		// toString on each map value means a missing unitID, unitName or logoURL throws
		// NullPointerException.
		String unitId = unit.get("unitID").toString();
		// Each value goes to its own preferences file under a key of the same name, and commit
		// writes it before the next step runs.
		context.getSharedPreferences("KEY_UNIT_ID", Context.MODE_PRIVATE).edit().putString("KEY_UNIT_ID", CryptoUtil.encrypt(unitId, Common.getKey())).commit();
		context.getSharedPreferences("KEY_UNITNAME", Context.MODE_PRIVATE).edit().putString("KEY_UNITNAME", unit.get("unitName").toString()).commit();
		context.getSharedPreferences("KEY_LOGOURL", Context.MODE_PRIVATE).edit().putString("KEY_LOGOURL", CryptoUtil.encrypt(unit.get("logoURL").toString(), Common.getKey())).commit();
		return unitId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activation.unitId = saveUnit(activation, (Map) activation.unitList.get(which));
		activation.refreshUnitView();
		activation.requestUnitInfo();
	}
}
