/*
 * Handles the update dialog's two buttons. Update opens the activity's url with an ACTION_VIEW
 * intent and closes the dialog, while cancel just closes it. Other ids are ignored.
 */
package com.lorranix.ddlib.beida.update;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorranix.ddlib.beida.R;

class UpdateDialogClickListener implements View.OnClickListener {

	final UpdateVersionActivity activity;

	UpdateDialogClickListener(UpdateVersionActivity versionActivity) {
		activity = versionActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_update_version_update:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.url));
			activity.startActivity(intent);
			activity.finish();
			break;
		case R.id.id_update_version_cancle:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
