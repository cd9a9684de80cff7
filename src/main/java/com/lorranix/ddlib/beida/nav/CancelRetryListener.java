/*
 * Closes the dialog first, then shows Activation's account fields, so the user stays on the same
 * screen to try again.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.DialogInterface;

/**
 * 关闭对话框，重新显示认证表单
 */
class CancelRetryListener implements DialogInterface.OnClickListener {
	final Activation activation;

	CancelRetryListener(Activation activation) {
		this.activation = activation;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activation.showAccountFields();
	}
}
