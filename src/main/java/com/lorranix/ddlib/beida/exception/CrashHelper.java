package com.lorranix.ddlib.beida.exception;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;

/**
 * Receives the HttpTask callbacks for crash uploads. onSuccess only defers to LoadingHandler.
 */
class CrashHelper extends LoadingHandler {
	final CrashHandler handler;
	
	CrashHelper(CrashHandler crashHandler, Context c){
		super(c);
		handler = crashHandler;
	}

	/**
	 * The sender runs on the application context, which has no window for a progress dialog.
	 */
	@Override
	protected void showLoading() {
	}

	@Override
	protected void onSuccess(Object obj) {
		super.onSuccess(obj);
	}
}
