/*
 * Accepts names ending with CrashHandler.logFileName, so listing the files directory returns the
 * crash log for upload.
 */
package com.lorranix.ddlib.beida.exception;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {
	
	final CrashHandler crashHandler;
	LogFileFilter(CrashHandler crashHandler){
		this.crashHandler = crashHandler;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(CrashHandler.logFileName);
	}

}
