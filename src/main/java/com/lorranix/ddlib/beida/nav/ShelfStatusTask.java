package com.lorranix.ddlib.beida.nav;

import android.content.Context;

class ShelfStatusTask extends ActivationTask {

	ShelfStatusTask(Activation owner, Context context) {
		super(owner, context);
	}

	@Override
	void handle() {
		owner.onRegisterResponse();
	}
}
