/*
 * Hands the user from the Advice screen to the Activation screen when the authorization prompt's
 * confirm button is pressed.
 */
package com.lorranix.ddlib.beida.advice;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.nav.Activation;

/**
 * "认证"对话框按钮监听器
 * 
 */
class ActivationDialogListener implements DialogInterface.OnClickListener {

	final Advice advice;

	ActivationDialogListener(Advice advice) {
		this.advice = advice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The Advice intent is reused and only its target class changes, so any extras it carries
		// go on to Activation.
		Intent intent = advice.getIntent();
		intent.setClass(advice, Activation.class);
		advice.startActivity(intent);
		advice.finish();
		dialog.dismiss();
		Common.applySlideInTransition(advice);
	}
}
