/*
 * Dialog button handler for the directory list's resume prompt: it closes the dialog and opens the
 * book with forceShift 1, so BookReadView starts at currentPage.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

class OfflineContinueListener implements android.content.DialogInterface.OnClickListener{
	
	final OfflineBookClickListener parent;
	
	OfflineContinueListener(final OfflineBookClickListener parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.shelf.openBook(1);
		
	}

}
