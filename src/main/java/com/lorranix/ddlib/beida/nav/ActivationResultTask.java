package com.lorranix.ddlib.beida.nav;

import android.content.Context;

class ActivationResultTask extends ActivationTask {

	ActivationResultTask(Activation owner, Context context) {
		super(owner, context);
	}

	@Override
	void handle() {
		owner.onVerifyResponse();
	}
}
