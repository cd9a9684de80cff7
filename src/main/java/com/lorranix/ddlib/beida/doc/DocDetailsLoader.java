/*
 * Receives a finished load for a DocDetails screen, stores the reply text on it, runs the step
 * that matches its pending requestType, and then resets requestType to 0.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class DocDetailsLoader extends LoadingHandler{

	final DocDetails details;

	DocDetailsLoader(DocDetails docDetails, Context context) {
		super(context);
		this.details = docDetails;
	}

	@Override
	protected void onSuccess(Object obj) {
		details.jsonResponse = StringUtil.toStringOrEmpty(obj);
		// 1: details, 3: pre-reserve, 4: reserve result
		if(details.requestType == 1) {
			details.buildDetailList();
			details.requestType = 0;
		}else if(details.requestType == 3) {
			details.parsePreReserve();
			details.requestType = 0;
		}else if(details.requestType == 4) {
			details.showReserveResult();
			details.requestType = 0;
		}else {
			details.requestType = 0;
		}
		super.onSuccess(obj);
	}
}
