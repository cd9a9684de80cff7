/*
 * Dialog button handler that only closes the dialog; it keeps a reference to the shelf click
 * listener that created it.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener{
	
	final ShelfBookClickListener parent;
	
	DismissListener(final ShelfBookClickListener parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}

}
