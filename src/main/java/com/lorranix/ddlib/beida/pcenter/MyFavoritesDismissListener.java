/*
 * Dialog button handler for the favorites screen that only closes its dialog and leaves the
 * activity open.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.DialogInterface;

class MyFavoritesDismissListener implements DialogInterface.OnClickListener {
	final MyFavorites owner;
	MyFavoritesDismissListener(MyFavorites owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
