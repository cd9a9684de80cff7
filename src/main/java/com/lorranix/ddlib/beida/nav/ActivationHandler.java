/*
 * Routes Activation's messages. A unit change fetches the unit list, and an error shows the
 * account form again. A pass message opens Nav and closes Activation only when arg1 equals
 * passArg; any other arg1 or what is ignored.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 0：更换单位；1：出错，重新显示表单；3（arg1为2）：进入导航界面
 */
class ActivationHandler extends Handler {
	final Activation activation;

	ActivationHandler(Activation activation) {
		this.activation = activation;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Activation.changeUnitCode:
			activation.requestUnitList();
			break;
		case Activation.errorCode:
			activation.showAccountFields();
			break;
		case Activation.passCode:
			if (msg.arg1 == Activation.passArg) {
				activation.startActivity(new Intent(activation, Nav.class));
				activation.finish();
			}
			break;
		}
	}
}
