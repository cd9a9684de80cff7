/*
 * Handles a pick in a dialog list by sending the matching DocDetails2.gcUrls entry to
 * submitReserve, then closing the dialog.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.DialogInterface;

class DocDetails2ChoiceListener implements DialogInterface.OnClickListener {
	final DocDetails2 details2;
	
	DocDetails2ChoiceListener(DocDetails2 details2){
		this.details2 = details2;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The picked row index selects the URL, so the list rows must line up with gcUrls.
		details2.submitReserve(DocDetails2.gcUrls[which]);
		dialog.dismiss();
	}
}
