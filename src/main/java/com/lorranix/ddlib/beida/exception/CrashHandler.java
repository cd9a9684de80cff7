/*
 * Catches uncaught exceptions for the whole process: init stores the context, creates the upload
 * handler and installs this object as the default handler, keeping the previous one. On a crash,
 * handleException shows a toast on a separate thread and gathers a timestamp, the app version and
 * the build fingerprint into deviceInfo. It writes these with the stack traces to one private
 * file, then uploads and deletes the matching files when a network is connected. The process is
 * then killed after a three-second pause. sendPendingLogs runs the same upload step at startup,
 * and init must have been called before it or before any crash.
 */
package com.lorranix.ddlib.beida.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.LoadingHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.http.message.BasicNameValuePair;

/**
 * 捕获未处理的异常，保存LOG到本地并上传到服务器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Single eager instance; the private constructor leaves getInstance as the way other classes
	 * reach it.
	 */
	private static CrashHandler instance = new CrashHandler();
	/**
	 * Handler that was the default before init. It is used only when handleException returns
	 * false, which happens only for a null throwable.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Properties properties = new Properties();
	/**
	 * Shared by collectDeviceInfo and saveCrashInfo. Entries persist across calls and each value
	 * ends with three spaces; as a HashMap, its line order in the saved log is not fixed.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
	/**
	 * Package-visible so ToastThread can read it; null until init runs.
	 */
	Context context;
	public LoadingHandler sender;
	/**
	 * Name of the crash file in the app files directory, and also the suffix LogFileFilter matches
	 * when listing files to upload.
	 */
	static String logFileName = "ddlib.properties";

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 上传LOG到服务器
	 * @param crashFile
	 */
	private void uploadLog(File crashFile){
		// Form parameters are the file text under log and the fixed source tag android; if the
		// file cannot be read, readFile yields an empty string and that is still posted.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("log", readFile(crashFile)));
		params.add(new BasicNameValuePair("from", "android"));
		
		// The request goes through HttpTask with sender, the CrashHelper created in init, as its
		// handler.
		HttpTask task = new HttpTask(sender);
		task.post("http://crashlog.example/api/pushExceptionLog.json", params);
	}
	
	
	/**
	 * Returns false only for a null throwable, which lets uncaughtException fall back to the
	 * previous handler; for any other throwable it returns true. The toast thread starts first,
	 * before the slower file and network work.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null)
			return false;
		new ToastThread(this).start();
		collectDeviceInfo(context); 	//过程中收集设备信息
		saveCrashInfo(ex);
		// Uploading also deletes the crash file just written, so that file stays on disk only when
		// no network is connected.
		if(isNetworkConnected(context)){
			uploadCachedLogs(context);
		}
		return true;
	}
	
	/**
	 * 读取文件
	 */
	private String readFile(File crashFile) {
		BufferedReader reader = null;
		StringBuffer sb = null;
		String line = null;
		// Lines are appended with their line breaks dropped; on any IOException the method falls
		// through and returns an empty string.
		try {
			sb = new StringBuffer();
			reader = new BufferedReader(new FileReader(crashFile));
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {

				}
			}
		}
		return "";
	}

	/**
	 * log保存记录到本地
	 * @param ex	错误信息
	 */
	private void saveCrashInfo(Throwable ex) {
		// Each deviceInfo entry becomes a key=value line ahead of the stack traces.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey()	;
			String val = entry.getValue()	;
			sb.append(key + "=" + val + "\n");
		}
		
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// When ex has causes, each cause along the chain is printed with its own Caused by part,
		// and the trace of ex itself is skipped; ex is printed only when it has no cause. For ex
		// caused by A, caused by B, the output is A's trace including B, then B's trace.
		Throwable cause = ex.getCause();
		boolean noCause = true;
		while (cause != null) {
			noCause = false;
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		if (noCause){
			ex.printStackTrace(printWriter);
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		
			// 写log
			FileOutputStream fileOS = null;
			try {
				// MODE_PRIVATE replaces the file, so only the latest crash is kept under
				// logFileName; a write failure is logged and not rethrown.
				fileOS = context.openFileOutput(logFileName, Context.MODE_PRIVATE);
				fileOS.write(sb.toString().getBytes());
				fileOS.flush();
				fileOS.close();
			} catch(Exception e) {
				Log.e("DdlibUncaughtEH", "an error occured while writing file...", e);
			}
	}

	/**
	 * 网络可连接时
	 * 应该上传未上传的LOG
	 * @param context
	 */
	private void uploadCachedLogs(Context context) {
		String[] crFiles = listLogFiles(context);
		// File.list returns null if the directory cannot be read, so both null and an empty array
		// skip the loop.
		if (crFiles != null && crFiles.length > 0) {
			// The TreeSet orders names alphabetically and drops duplicates; each file is deleted
			// as soon as uploadLog returns.
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(crFiles));
			for (String fileName : sortedFiles) {
				File cr = new File(context.getFilesDir(), fileName);
				uploadLog(cr);
				cr.delete();
			}
		}
	}
	
	/**
	 * 判"网络可连接"
	 * @param context
	 * @return
	 */
	private boolean isNetworkConnected(Context context) {
        try {
            // Get Network status from cm
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else {
                // Reports connected if any network is in the CONNECTED state; a missing service, a
                // null array or any exception gives false.
                NetworkInfo[] tempInfo = cm.getAllNetworkInfo();

                if (tempInfo != null) {
                    for (int i = 0; i < tempInfo.length; i++) {
                        if (tempInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
	
	
    private String[] listLogFiles(Context context) {
        // Lists the app files directory through LogFileFilter, so only names ending in logFileName
        // are returned.
        return context.getFilesDir().list(new LogFileFilter(this));
    }
	
    
    
	/**
	 * 绑定到Context
	 * 
	 */
	public void init(Context ctx) {
		// Context and sender are set before this handler is installed, because a crash handled
		// right after installation reads both.
		context = ctx;
		sender = new CrashHelper(this,context);
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * 把记录到的本地log文件上传至服务器
	 */
	public void sendPendingLogs(){
		// Does nothing when no network is connected; the crash file then waits for a later call or
		// crash.
		if (isNetworkConnected(context)) {
            uploadCachedLogs(context);
        }
	}

	/**
	 * 收集设备信息
	 * Build类显示手机相关信息
	 * @param context
	 */
	 public void collectDeviceInfo(Context context) {
		 //时间和日志	
		 String logdate = dateFormat.format(new Date());
		 // logdate is refreshed on every call; the format puts dashes in the time, so 13:05:09 is
		 // written as 13-05-09.
		 deviceInfo.remove("logdate");
		 deviceInfo.put("logdate", logdate + "   ");
		 
		 //app版本	
		 try {
			 PackageManager pm = context.getPackageManager();
			 // Adds the version name (the text null when absent), the version code and the
			 // app_name string; a missing package only logs an error.
			 PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			 if (pi != null) {
				 String versionName = pi.versionName == null ? "null" : pi.versionName;  
				 String versionCode = pi.versionCode + "";
				 deviceInfo.put("versionName", versionName + "   ");
				 deviceInfo.put("versionCode", versionCode + "   ");
				 deviceInfo.put("appName", context.getResources().getString(R.string.app_name) + "   ");
			 }
		 } catch (PackageManager.NameNotFoundException e) {
			 Log.e("DdlibUncaughtEH", "an error occured when collect package info", e);
		 }
		 
		 //设备信息	
		 Field[] fields = Build.class.getDeclaredFields();
		 // Walks the fields of Build by reflection but keeps only FINGERPRINT, reading that static
		 // field with a null receiver.
		 for (Field field : fields) {
			 try {
				 if(field.getName().equals("FINGERPRINT")){
					 field.setAccessible(true);
					 deviceInfo.put(field.getName(), field.get(null).toString() + "   ");
				 }
			 } catch (Exception e) {
				 Log.e("DdlibUncaughtEH", "an error occured when collect DdlibUncaughtEH info", e);
			 }
		 }
	 }
	 
	 @Override
	 public void uncaughtException(Thread thread, Throwable ex) {
		 // Delegates to the previous handler only when nothing was handled and such a handler
		 // exists. In every other case, including a null throwable with no previous handler, it
		 // waits three seconds so the toast thread and upload can run, then kills its own process
		 // and exits with status 1.
		 if (!handleException(ex) && defaultHandler != null) {
			 defaultHandler.uncaughtException(thread, ex);
		 } else {
			 try {
				 Thread.sleep(3000); // 休息3s
			 } catch (InterruptedException e) {
				 Log.e("DdlibUncaughtEH", "error : ", e);
			 }     
			 android.os.Process.killProcess(android.os.Process.myPid());  
			 System.exit(1);
		 }
	 }

}
