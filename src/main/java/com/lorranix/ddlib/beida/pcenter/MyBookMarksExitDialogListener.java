/*
 * Dialog button handler that closes the dialog and then finishes the bookmarks activity, so
 * confirming leaves the screen.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.DialogInterface;

class MyBookMarksExitDialogListener implements DialogInterface.OnClickListener {
	final MyBookMarks owner;
	MyBookMarksExitDialogListener(MyBookMarks owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.finish();
	}
}
