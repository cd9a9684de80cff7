/*
 * Cancel handler for the "network unavailable" dialog. It only closes the dialog and changes
 * nothing else.
 */
package com.lorranix.ddlib.beida;

import android.content.DialogInterface;

class NetworkDismissListener implements DialogInterface.OnClickListener{
	
	final DdlibMain activity;
	
	NetworkDismissListener(DdlibMain mainActivity){
		this.activity = mainActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
