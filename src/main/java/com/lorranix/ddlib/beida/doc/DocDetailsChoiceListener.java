/*
 * Handles a pick in a dialog list by sending the matching DocDetails.gcUrls entry to
 * requestReserve, then closing the dialog.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.DialogInterface;

// 预定
class DocDetailsChoiceListener implements DialogInterface.OnClickListener{
	final DocDetails details;
	
	DocDetailsChoiceListener(DocDetails details){
		this.details = details;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The picked row index selects the URL, so the list rows must line up with gcUrls.
		details.requestReserve(DocDetails.gcUrls[which]);
		dialog.dismiss();
	}
}
