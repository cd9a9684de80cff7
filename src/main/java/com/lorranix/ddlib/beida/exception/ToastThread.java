/*
 * Shows a long toast on the handler's context from a new thread; Looper.prepare gives that thread
 * the looper Toast needs, and loop keeps it processing messages.
 */
package com.lorranix.ddlib.beida.exception;

import android.os.Looper;
import android.widget.Toast;

/**
 * 独立线程 Toast :提示捕获异常信息
 */
class ToastThread extends Thread {
	
	final CrashHandler crashHandler;
	ToastThread(CrashHandler crashHandler){
		super();
		this.crashHandler = crashHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(crashHandler.context, "异常信息我们已经捕捉 会尽快完善的！", Toast.LENGTH_LONG).show();
		Looper.loop();
	}

}
