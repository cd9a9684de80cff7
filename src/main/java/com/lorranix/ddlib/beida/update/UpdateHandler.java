/*
 * Turns a what=1 message from UpdateCheckThread into a shown notification. Tapping it opens
 * UpdateVersionActivity with the message's bundle as extras. Other message codes are ignored.
 */
package com.lorranix.ddlib.beida.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {

	final CheckUpdateService service;
	
	UpdateHandler(CheckUpdateService checkUpdateService) {
		service = checkUpdateService;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			Bundle bundle = msg.getData();
			service.intent = new Intent(service.getApplicationContext(), UpdateVersionActivity.class);
			service.intent.putExtras(bundle);
			// FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an earlier matching
			// pending intent, so a tap always shows the latest notes.
			service.pendingIntent = PendingIntent.getActivity(service.getApplicationContext(),
					0, service.intent, PendingIntent.FLAG_UPDATE_CURRENT);
			service.notification.setLatestEventInfo(service.getApplicationContext(),
					service.updateTitle, bundle.getString("content"),
					service.pendingIntent);
			service.notificationManager.notify(0, service.notification);
		}
	}
	
	
}
