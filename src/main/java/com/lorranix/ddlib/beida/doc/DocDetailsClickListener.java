/*
 * Routes taps on the document details screen by view id: the home button finishes every activity
 * in Common.pendingItems, the back button takes this details activity off that list and finishes
 * it, and id 200 asks the details activity for a pre-reservation at its firstPreReserveUrl.
 */
package com.lorranix.ddlib.beida.doc;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

class DocDetailsClickListener implements OnClickListener {

	final DocDetails details;

	DocDetailsClickListener(DocDetails docDetails) {
		this.details = docDetails;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.docdetailshome:{
			ActivityFinisher.finishAll(Common.pendingItems);
			break;
		}
		case R.id.docdetailback:{
			Common.pendingItems.remove(details);
			details.finish();
			break;
		}
		case 200:{
			details.requestPreReserve(details.firstPreReserveUrl);
			break;
		}
		}
	}
}
