/*
 * Dialog button handler that closes the dialog and calls openBook with 0, which opens the chapter
 * list when the book has chapter data and BookReadView otherwise.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

class DirectoryOpenListener implements android.content.DialogInterface.OnClickListener{
	
	final ShelfBookClickListener parent;
	
	DirectoryOpenListener(final ShelfBookClickListener parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.shelf.openBook(0);
		
	}

}
