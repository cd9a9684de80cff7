package com.lorranix.ddlib.beida.pcenter;

import android.content.DialogInterface;

class MyFavoritesExitDialogListener implements DialogInterface.OnClickListener {
	final MyFavorites owner;
	MyFavoritesExitDialogListener(MyFavorites tmp) {
		owner = tmp;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.finish();
	}
}
