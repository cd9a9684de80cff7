/*
 * Cancel handler for the server-message dialog; it only dismisses the dialog and keeps Advice
 * open.
 */
package com.lorranix.ddlib.beida.advice;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

	final Advice advice;

	CloseDialogListener(Advice advice) {
		this.advice = advice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
