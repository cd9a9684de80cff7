/*
 * Cancel handler for the authorization prompt; it dismisses the dialog and leaves the Advice
 * screen and its text unchanged.
 */
package com.lorranix.ddlib.beida.advice;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final Advice advice;

	DismissDialogListener(Advice advice) {
		this.advice = advice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
