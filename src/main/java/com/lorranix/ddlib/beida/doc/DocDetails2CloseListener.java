/*
 * Dialog button handler that only dismisses its own dialog, keeping the DocDetails2 passed in at
 * construction.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.DialogInterface;

class DocDetails2CloseListener implements DialogInterface.OnClickListener {
	final DocDetails2 details2;
	
	DocDetails2CloseListener(DocDetails2 details2){
		this.details2 = details2;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
