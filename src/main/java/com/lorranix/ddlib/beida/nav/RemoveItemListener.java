/*
 * Closes the dialog, then passes nav.selectedView, the item chosen by the long press, to
 * rebuildPages.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.DialogInterface;

/**
 * 把长按选中的功能项从桌面移除
 */
class RemoveItemListener implements DialogInterface.OnClickListener {
	final Nav nav;

	RemoveItemListener(Nav nav) {
		this.nav = nav;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		nav.rebuildPages(nav.selectedView);
	}
}
