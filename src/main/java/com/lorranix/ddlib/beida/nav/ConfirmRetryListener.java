/*
 * Sets editPhoneFlag to 1 and closes the dialog, then calls checkUserExists again with
 * Activation's current phone and uid. The flag is set before the call.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.DialogInterface;

/**
 * 更换手机号后重新验证
 */
class ConfirmRetryListener implements DialogInterface.OnClickListener {
	final Activation activation;

	ConfirmRetryListener(Activation activation) {
		this.activation = activation;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activation.editPhoneFlag = 1;
		dialog.dismiss();
		activation.checkUserExists(activation.phone, activation.uid);
	}
}
