package com.lorranix.ddlib.beida.offline;

import android.os.Handler;
import android.os.Message;

/**
 * 过期图书删除完成后,提示handler
 */
class ExpiredBookHandler extends Handler {
	
	final BookCheckDownDate service;
	
	ExpiredBookHandler(BookCheckDownDate service){
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// -1 sets every default bit, so sound, vibration and lights are all used.
		service.notification.defaults = -1;
		service.notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
		service.notification.setLatestEventInfo(service, "删除过期的离线图书完成 【移动图书馆】",
				"   过期图书已删除 ，您还可以重新离线", service.pendingIntent);
		service.notificationManager.notify(0, service.notification);
		// The service stops itself once the user has been notified.
		service.stopSelf();
	}
	
}
