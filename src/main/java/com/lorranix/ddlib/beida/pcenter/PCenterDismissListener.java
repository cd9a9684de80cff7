/*
 * Dialog button handler for the personal-center screen that only dismisses its dialog.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.DialogInterface;

class PCenterDismissListener implements DialogInterface.OnClickListener {
	final PCenter owner;
	PCenterDismissListener(PCenter owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
