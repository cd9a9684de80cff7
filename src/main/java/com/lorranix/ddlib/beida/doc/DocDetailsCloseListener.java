/*
 * Dialog button handler that only dismisses its own dialog, keeping the DocDetails passed in at
 * construction.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.DialogInterface;

// 关闭对话框
class DocDetailsCloseListener implements DialogInterface.OnClickListener {
	final DocDetails details;
	
	DocDetailsCloseListener(DocDetails details){
		this.details = details;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
