/*
 * Removes the activity from Common.pendingItems before finishing it, so the shared list no longer
 * holds a closed screen.
 */
package com.lorranix.ddlib.beida.nav;

import android.view.View;

import com.lorranix.ddlib.beida.common.Common;

class FunctionCloseListener implements View.OnClickListener {
	final FunctionListActivity activity;

	FunctionCloseListener(FunctionListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Common.pendingItems.remove(activity);
		activity.finish();
	}
}
