/*
 * Takes the reply to a successful certificate-link request, stores its text on the PCenter screen,
 * and has that screen handle it as an activation result.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class PCenterCertLinkResultTask extends LoadingHandler {

	final PCenter center;

	PCenterCertLinkResultTask(PCenter pCenter, Context context) {
		super(context);
		center = pCenter;
	}

	@Override
	protected void onSuccess(final Object response) {
		// The reply is stored before onActiveResult runs, so that call can see this reply.
		center.verifyResponse = StringUtil.toStringOrEmpty(response);
		center.onActiveResult();
		super.onSuccess(response);
	}

}
