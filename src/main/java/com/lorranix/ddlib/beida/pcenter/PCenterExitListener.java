/*
 * Logs out on the dialog button: sets the authority code to "false" on the user info before the
 * DAO's logout receives it, then finishes with a slide transition.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.DialogInterface;

import com.lorranix.ddlib.beida.common.Common;

class PCenterExitListener implements DialogInterface.OnClickListener {
	final PCenter owner;
	PCenterExitListener(PCenter owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.userInfo.setAuthorityCode("false");
		owner.userDao.logout(owner.userInfo);
		owner.finish();
		Common.applySlideInTransition(owner);
	}
}
