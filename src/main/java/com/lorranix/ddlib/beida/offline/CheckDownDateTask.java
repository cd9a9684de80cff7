/*
 * Runnable that runs the service's expired-file deletion and, only when deleteExpiredFiles returns
 * 0, sends a message with what 0 to the service's handler; the message is obtained once, when the
 * task is built.
 */
package com.lorranix.ddlib.beida.offline;

import android.os.Message;

/**
 * 后台删除任务
 */
class CheckDownDateTask implements Runnable{
	
	final BookCheckDownDate service;
	Message message;
	
	CheckDownDateTask(BookCheckDownDate service){
		this.service = service;
		message = service.handler.obtainMessage();
	}
	
	@Override
	public void run() {
		
		message.what = 0;
		int deleteResult = service.deleteExpiredFiles(); // 0:删除完成标志
		if (deleteResult == 0) {
			service.handler.sendMessage(message);
		}
		
	}
	
}
