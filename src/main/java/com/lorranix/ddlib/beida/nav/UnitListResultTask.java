/*
 * Parses the stored unit list before showing the picker, so the picker has entries to show.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;

class UnitListResultTask extends ActivationTask {

	UnitListResultTask(Activation owner, Context context) {
		super(owner, context);
	}

	@Override
	void handle() {
		owner.parseUnitList();
		owner.showUnitPicker();
	}
}
