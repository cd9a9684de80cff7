/*
 * Reloads the saved account for the current unit, then either passes straight to navigation or
 * shows the account form.
 */
package com.lorranix.ddlib.beida.nav;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.dao.UserDao;

/**
 * 本单位已有激活的帐号时直接进入导航界面，否则显示认证表单
 */
class ActivationSnavRunnable implements Runnable {
	final Activation activation;

	ActivationSnavRunnable(Activation activation) {
		this.activation = activation;
	}

	@Override
	public void run() {
		activation.user = new UserDao(activation).getUser(activation.unitId);
		// A null user, or any authority code other than exactly "true", falls through to the form.
		if (activation.user != null && "true".equals(activation.user.getAuthorityCode())) {
			Common.userId = String.valueOf(activation.user.getUserId());
			activation.pass(null);
		} else {
			activation.showAccountFields();
		}
	}
}
