package com.lorranix.ddlib.beida.pcenter;

import android.content.DialogInterface;

class PCenterDismissListener5 implements DialogInterface.OnClickListener {
	final PCenter owner;
	PCenterDismissListener5(PCenter tmp) {
		owner = tmp;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
