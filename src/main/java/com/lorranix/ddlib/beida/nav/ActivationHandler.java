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
		case 0:
			activation.requestUnitList();
			break;
		case 1:
			activation.showAccountFields();
			break;
		case 3:
			if (msg.arg1 == 2) {
				activation.startActivity(new Intent(activation, Nav.class));
				activation.finish();
			}
			break;
		}
	}
}
