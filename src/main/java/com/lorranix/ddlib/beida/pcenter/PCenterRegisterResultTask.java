/*
 * Takes the reply to a successful registration request, stores its text on the PCenter screen, and
 * has that screen handle it as a registration result.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class PCenterRegisterResultTask extends LoadingHandler {
	
	final PCenter center;

	PCenterRegisterResultTask(PCenter pCenter, Context context) {
		super(context);
		center = pCenter;
	}

	@Override
	protected void onSuccess(final Object verifyResponse) {
		// The reply is stored before onRegisterResult runs, so that call can see this reply.
		center.verifyResponse = StringUtil.toStringOrEmpty(verifyResponse);
		center.onRegisterResult();
		super.onSuccess(verifyResponse);
	}

}
