/*
 * Passes the stored registration response to Activation.onRegisterResponse after ActivationTask
 * saves it.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;

class RegisterResultTask extends ActivationTask {

	RegisterResultTask(Activation owner, Context context) {
		super(owner, context);
	}

	@Override
	void handle() {
		owner.onRegisterResponse();
	}
}
