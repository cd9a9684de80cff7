/*
 * Prepares an update notification and starts a background version check on each start command. The
 * check thread posts to this service's handler, which fills in and shows the notification. The
 * notification fields must therefore be set before the thread starts.
 */
package com.lorranix.ddlib.beida.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.lorranix.ddlib.beida.R;

public class CheckUpdateService extends Service {

	NotificationManager notificationManager = null;
	Notification notification = null;
	PendingIntent pendingIntent = null;
	Intent intent = null;
	String updateTitle = "有更新啦！";
	Handler handler = new UpdateHandler(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		String appName = getResources().getString(R.string.app_name);
		// updateTitle outlives a single start, so this check keeps a later start from adding the
		// app name a second time.
		if (!updateTitle.startsWith(appName)) {
			updateTitle = appName + updateTitle;
		}
		notification = new Notification(R.drawable.ic_launcher, updateTitle,
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		new UpdateCheckThread(this).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
