/*
 * Confirm handler for the "network unavailable" dialog. It opens the system wireless settings
 * through the splash activity, then closes the dialog.
 */
package com.lorranix.ddlib.beida;

import android.content.DialogInterface;
import android.content.Intent;

class NetworkSettingsListener implements DialogInterface.OnClickListener{
	final DdlibMain activity;
	NetworkSettingsListener(DdlibMain mainActivity){
		this.activity = mainActivity;
	}
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		dialog.dismiss();
	}
}
