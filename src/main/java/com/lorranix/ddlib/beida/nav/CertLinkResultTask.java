/*
 * Passes the stored activation response to onActivateResponse after ActivationTask saves it.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;

class CertLinkResultTask extends ActivationTask {

	CertLinkResultTask(Activation owner, Context context) {
		super(owner, context);
	}

	@Override
	void handle() {
		owner.onActivateResponse();
	}
}
