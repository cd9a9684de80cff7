/*
 * Routes clicks on a DocDetails2 screen by view id: back closes only this screen, home finishes
 * every pending screen, and id 200 starts a pre-reservation with firstPreReserveUrl.
 */
package com.lorranix.ddlib.beida.doc;

import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

class DocDetails2ClickListener implements View.OnClickListener {
	final DocDetails2 details2;

	DocDetails2ClickListener(DocDetails2 details2) {
		this.details2 = details2;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.docdetailback2:  // 返回
				// Removing the screen from the shared pending list before finishing keeps that
				// list from holding a closed screen.
				Common.pendingItems.remove(details2);
				details2.finish();
				break;
			
			case R.id.docdetails2home: // 回主界面
				ActivityFinisher.finishAll(Common.pendingItems);
				break;
			
			case 200: // 预定
				details2.submitPreReserve(details2.firstPreReserveUrl);
				break;
			default:
				break;
		}
	}
}
