/*
 * Handler that drives a modal loading dialog from HttpTask's messages. A what of 0 shows the
 * dialog; 2 hands msg.obj to onSuccess, then closes the dialog while Common.loadingCount is zero;
 * 1 closes it and logs the carried Exception under the context's class name. onAfterMessage
 * follows every message.
 */
package com.lorranix.ddlib.beida.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class LoadingHandler extends Handler {
    private Context context;
    protected ProgressDialog progressDialog;

    public LoadingHandler(Context cx) {
        context = cx;
    }

    protected void showLoading() {
        // Reuses a dialog that is still showing, so overlapping start messages open only one; the
        // dialog is indeterminate and can be cancelled with back.
        if(progressDialog == null || !progressDialog.isShowing()){
            progressDialog = ProgressDialog.show(context, "正在加载","加载中...",true,true);
        }
    }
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
                showLoading();
                break;
            case 2:
                onSuccess(msg.obj);
                if(Common.loadingCount == 0 && progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                break;
            case 1:
            	if(progressDialog != null && progressDialog.isShowing()){
            		progressDialog.dismiss();
            	}
                Exception e = (Exception) msg.obj;
                Log.e(context.getClass().getSimpleName(), "connection fail." + e.getMessage());
                break;
        }
        onAfterMessage(msg);
    }
}
