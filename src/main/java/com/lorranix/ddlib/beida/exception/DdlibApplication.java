/*
 * On app start, installs the crash handler with the application context, then uploads any saved
 * crash log if online.
 */
package com.lorranix.ddlib.beida.exception;

import android.app.Application;

public class DdlibApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();

		 CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        // 发送以前没发送的报告(可选)
        crashHandler.sendPendingLogs();
	}
	
}
