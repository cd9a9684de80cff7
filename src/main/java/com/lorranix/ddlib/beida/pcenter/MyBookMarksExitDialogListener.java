package com.lorranix.ddlib.beida.pcenter;

import android.content.DialogInterface;

class MyBookMarksExitDialogListener implements DialogInterface.OnClickListener {
	final MyBookMarks owner;
	MyBookMarksExitDialogListener(MyBookMarks tmp) {
		owner = tmp;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.finish();
	}
}
