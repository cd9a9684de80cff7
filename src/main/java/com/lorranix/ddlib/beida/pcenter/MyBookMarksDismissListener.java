/*
 * Dialog button handler for the bookmarks screen that only closes its dialog and leaves the
 * activity open.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.DialogInterface;

class MyBookMarksDismissListener implements DialogInterface.OnClickListener {
	final MyBookMarks owner;
	MyBookMarksDismissListener(MyBookMarks owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
