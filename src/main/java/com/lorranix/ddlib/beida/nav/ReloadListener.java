/*
 * Closes the dialog first, then calls Nav.fetchUnitInfo to request the details again.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.DialogInterface;

/**
 * 重新获取当前单位的详细信息
 */
class ReloadListener implements DialogInterface.OnClickListener {
	final Nav nav;

	ReloadListener(Nav nav) {
		this.nav = nav;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		nav.fetchUnitInfo();
	}
}
