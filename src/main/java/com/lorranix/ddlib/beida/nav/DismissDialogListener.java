package com.lorranix.ddlib.beida.nav;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final Nav nav;

	DismissDialogListener(Nav nav) {
		this.nav = nav;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the dialog closes; Nav stays as it is.
		dialog.dismiss();
	}
}
