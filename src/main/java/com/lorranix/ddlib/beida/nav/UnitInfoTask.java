package com.lorranix.ddlib.beida.nav;

import android.content.Context;

class UnitInfoTask extends ActivationTask {

	UnitInfoTask(Activation owner, Context context) {
		super(owner, context);
	}

	@Override
	void handle() {
		owner.parseUnitList();
		owner.showUnitPicker();
	}
}
