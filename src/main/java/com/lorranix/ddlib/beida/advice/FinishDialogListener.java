/*
 * Confirm handler for the server-message dialog: it closes the Advice screen, dismisses the
 * dialog, then applies the shared slide-in transition.
 */
package com.lorranix.ddlib.beida.advice;

import android.content.DialogInterface;

import com.lorranix.ddlib.beida.common.Common;

class FinishDialogListener implements DialogInterface.OnClickListener {

	final Advice advice;

	FinishDialogListener(Advice advice) {
		this.advice = advice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		advice.finish();
		dialog.dismiss();
		Common.applySlideInTransition(advice);
	}
}
