/*
 * Dialog button handler that closes the dialog and then finishes the favorites activity, so
 * confirming leaves the screen.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.DialogInterface;

class MyFavoritesExitDialogListener implements DialogInterface.OnClickListener {
	final MyFavorites owner;
	MyFavoritesExitDialogListener(MyFavorites owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.finish();
	}
}
