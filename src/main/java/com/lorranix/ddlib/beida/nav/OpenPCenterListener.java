/*
 * Closes the dialog and opens PCenter from Nav; Nav is not finished, so it stays underneath.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorranix.ddlib.beida.pcenter.PCenter;

/**
 * 去个人中心认证帐号
 */
class OpenPCenterListener implements DialogInterface.OnClickListener {
	final Nav nav;

	OpenPCenterListener(Nav nav) {
		this.nav = nav;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		nav.startActivity(new Intent(nav, PCenter.class));
	}
}
