/*
 * Retry handler: sets isEditPhone to 1, then dismisses the dialog and re-runs verifyUser with the
 * stored phone and uid.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.DialogInterface;

class PCenterRetryListener implements DialogInterface.OnClickListener {
	final PCenter owner;
	PCenterRetryListener(PCenter owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.isEditPhone = 1;
		dialog.dismiss();
		owner.verifyUser(owner.phone, owner.uid);
	}
}
