/*
 * Calls Activation.parseFunctionConfig once ActivationTask has stored the unit details response.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;

class UnitInfoResultTask extends ActivationTask {

	UnitInfoResultTask(Activation owner, Context context) {
		super(owner, context);
	}

	@Override
	void handle() {
		owner.parseFunctionConfig();
	}
}
