/*
 * Dialog button handler for the directory list's resume prompt that only closes the dialog.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

class OfflineDismissListener implements android.content.DialogInterface.OnClickListener{
	
	final OfflineBookClickListener parent;
	
	OfflineDismissListener(final OfflineBookClickListener parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}

}
