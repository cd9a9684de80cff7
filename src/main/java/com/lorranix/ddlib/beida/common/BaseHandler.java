/*
 * Handler base class that turns the request-state messages posted by HttpTask into callbacks on
 * the thread that owns its Looper. A what of 0 calls onStart, 2 passes msg.obj to onSuccess, and 1
 * logs the Exception carried in msg.obj, after which every message reaches onAfterMessage. Nothing
 * here creates progressDialog, so it stays null unless a subclass sets it.
 */
package com.lorranix.ddlib.beida.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class BaseHandler extends Handler {
    private Context context;
    protected ProgressDialog progressDialog;

    public BaseHandler(Context cx) {
        context = cx;
    }

    protected void onStart() {
    }
    
    /**
     * Dismisses the dialog whether or not Common.loadingCount is zero; an override that skips
     * super leaves dismissal to the loadingCount check in handleMessage.
     */
    protected void onSuccess(Object obj) {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * 当一个消息处理结束后调用方法
     * @param msg
     */
	protected void onAfterMessage(Message msg) {
		
	}

    // 0: 开始请求, 1: 请求失败, 2: 请求成功
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                onStart();
                break;
            case 2:
                onSuccess(msg.obj);
                if(Common.loadingCount == 0 && progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                break;
            case 1: {
            	if(progressDialog != null && progressDialog.isShowing()){
            		progressDialog.dismiss();
            	}
                Exception e = (Exception) msg.obj;
                Log.e(context.getClass().getSimpleName(), "connection fail." + e.getMessage());
                break;
            }
        }
        onAfterMessage(msg);
    }
}
