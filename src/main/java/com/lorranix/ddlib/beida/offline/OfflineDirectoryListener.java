/*
 * Dialog button handler that closes the dialog and calls openBook with 0, which opens the chapter
 * list when the book has chapter data.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

class OfflineDirectoryListener implements android.content.DialogInterface.OnClickListener{
	
	final OfflineBookClickListener parent;
	
	OfflineDirectoryListener(final OfflineBookClickListener parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.shelf.openBook(0);
		
	}

}
