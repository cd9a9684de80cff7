package com.lorranix.ddlib.beida.nav;

import android.content.Context;

class ChapterListTask extends ActivationTask {

	ChapterListTask(Activation owner, Context context) {
		super(owner, context);
	}

	@Override
	void handle() {
		owner.onActivateResponse();
	}
}
