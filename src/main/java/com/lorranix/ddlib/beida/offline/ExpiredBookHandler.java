/*
 * Handler that, on any message, posts a notification saying expired offline books were deleted,
 * then stops the BookCheckDownDate service.
 */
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
		// -1 sets every default bit of the notification.
		service.mNotification.defaults = -1;
		service.mNotification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
		service.mNotification.setLatestEventInfo(service, "删除过期的离线图书完成 【移动图书馆】",
				"   过期图书已删除 ，您还可以重新离线", service.mContentIntent);
		service.mNotificationManager.notify(0, service.mNotification);
		service.stopSelf();
	}
	
}
