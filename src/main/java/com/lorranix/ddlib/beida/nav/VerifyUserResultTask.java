/*
 * Sends the stored user check response to Activation.onVerifyResponse after ActivationTask saves
 * it.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;

class VerifyUserResultTask extends ActivationTask {

	VerifyUserResultTask(Activation owner, Context context) {
		super(owner, context);
	}

	@Override
	void handle() {
		owner.onVerifyResponse();
	}
}
