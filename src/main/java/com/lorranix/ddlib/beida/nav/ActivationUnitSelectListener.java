package com.lorranix.ddlib.beida.nav;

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

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Map unit = (Map) activation.unitList.get(which);
		activation.unitId = unit.get("unitID").toString();
		activation.unitIdPrefs.edit().putString("KEY_UNIT_ID", CryptoUtil.encrypt(activation.unitId, Common.getKey())).commit();
		activation.unitNamePrefs.edit().putString("KEY_UNITNAME", unit.get("unitName").toString()).commit();
		activation.logoPrefs.edit().putString("KEY_LOGOURL", CryptoUtil.encrypt(unit.get("logoURL").toString(), Common.getKey())).commit();
		activation.refreshUnitView();
		activation.requestUnitInfo();
	}
}
