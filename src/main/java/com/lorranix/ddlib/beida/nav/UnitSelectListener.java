package com.lorranix.ddlib.beida.nav;

import android.content.Context;
import android.content.DialogInterface;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;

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
		Map unit = (Map) nav.unitList.get(which);
		nav.unitId = unit.get("unitID").toString();
		nav.getSharedPreferences("KEY_UNIT_ID", Context.MODE_PRIVATE).edit().putString("KEY_UNIT_ID", CryptoUtil.encrypt(nav.unitId, Common.getKey())).commit();
		nav.getSharedPreferences("KEY_UNITNAME", Context.MODE_PRIVATE).edit().putString("KEY_UNITNAME", unit.get("unitName").toString()).commit();
		nav.getSharedPreferences("KEY_LOGOURL", Context.MODE_PRIVATE).edit().putString("KEY_LOGOURL", CryptoUtil.encrypt(unit.get("logoURL").toString(), Common.getKey())).commit();
		nav.fetchUnitInfo();
	}
}
