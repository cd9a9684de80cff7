package com.lorranix.ddlib.beida.nav;

import android.content.Context;

class LoadStatusTask extends ActivationTask {

	LoadStatusTask(Activation owner, Context context) {
		super(owner, context);
	}

	@Override
	void handle() {
		owner.parseFunctionConfig();
	}
}
