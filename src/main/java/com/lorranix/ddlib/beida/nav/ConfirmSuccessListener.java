/*
 * Closes the dialog and calls Activation.pass with null. ActivationSnavRunnable makes the same
 * call for an account that is already active.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.DialogInterface;

/**
 * 激活成功，进入导航界面
 */
class ConfirmSuccessListener implements DialogInterface.OnClickListener {
	final Activation activation;

	ConfirmSuccessListener(Activation activation) {
		this.activation = activation;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activation.pass(null);
	}
}
