/*
 * Cancel handler for the mobile-data charge warning. It only closes the dialog, and startup
 * continues as before.
 */
package com.lorranix.ddlib.beida;

import android.content.DialogInterface;

class MobileDataDismissListener implements DialogInterface.OnClickListener{

	final DdlibMain activity;
	
	MobileDataDismissListener(DdlibMain mainActivity){
		this.activity = mainActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
