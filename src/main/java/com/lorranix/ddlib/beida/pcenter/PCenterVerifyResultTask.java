/*
 * Takes the reply to a successful verification request, stores its text on the PCenter screen, and
 * has that screen handle it as a verification result.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class PCenterVerifyResultTask extends LoadingHandler {
	
	final PCenter center;

	PCenterVerifyResultTask(PCenter pCenter, Context context) {
		super(context);
		center = pCenter;
	}

	@Override
	protected void onSuccess(final Object response) {
		// The reply is stored before onVerifyResult runs, so that call can see this reply.
		center.verifyResponse = StringUtil.toStringOrEmpty(response);
		center.onVerifyResult();
		super.onSuccess(response);
	}
	
}
