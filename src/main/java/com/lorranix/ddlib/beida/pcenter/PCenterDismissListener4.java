package com.lorranix.ddlib.beida.pcenter;

import android.content.DialogInterface;

class PCenterDismissListener4 implements DialogInterface.OnClickListener {
	final PCenter owner;
	PCenterDismissListener4(PCenter tmp) {
		owner = tmp;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
