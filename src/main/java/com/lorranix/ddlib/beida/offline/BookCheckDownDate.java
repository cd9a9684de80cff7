/*
 * Runs as a service that deletes offline books whose entries arrive in the "list" extra.
 * onStartCommand stores those entries, posts an ongoing notification and starts CheckDownDateTask
 * on a new thread. deleteExpiredFiles reads the stored entries, so it depends on onStartCommand
 * having run first. For each entry it removes the book's database row and its folder under
 * ddliboffinebook on external storage, using deleteRecursively to clear the folder tree.
 */
package com.lorranix.ddlib.beida.offline;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.BookDao;

import java.io.File;
import java.util.ArrayList;

public class BookCheckDownDate extends Service {

	NotificationManager mNotificationManager;

	Notification mNotification;

	PendingIntent mContentIntent;

	Handler handler = new ExpiredBookHandler(this);

	/**
	 * Holds the "list" extra from the latest start and is replaced on each new start.
	 */
	private ArrayList entries;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent it, int flag, int startid) {

		entries = it.getStringArrayListExtra("list");

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotification = new Notification(R.drawable.lx_jump,
				"删除过期的离线图书开始... 【移动图书馆】", System.currentTimeMillis());

		// FLAG_ONGOING_EVENT keeps the user from clearing the notification while deletion runs.
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		mNotification.defaults = Notification.DEFAULT_ALL;

		// An empty Intent supplies the content intent that setLatestEventInfo takes, without
		// naming any activity.
		mContentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		mNotification.setLatestEventInfo(this, "删除过期的离线图书开始... 【移动图书馆】", "",
				mContentIntent);

		// BookDownServices also posts with id 0 in this app, so the two services' notifications
		// replace each other.
		mNotificationManager.notify(0, mNotification);

		new Thread(new CheckDownDateTask(this)).start();

		return super.onStartCommand(it, flag, startid);
	}

	public int deleteExpiredFiles() {
		BookDao db = new BookDao(this);
		// Each entry is "id&folder"
		for (String item : (ArrayList<String>) entries) {
			if (item.length() <= 0) {
				continue;
			}

			String[] param = item.split("&");

			// Entries with no '&' are skipped, so no row is deleted for them. For "12&abc", row 12
			// is deleted and then folder abc is deleted.
			if (param.length <= 1) {
				continue;
			}

			// The row is deleted before storage is checked, so it goes even when the card is not
			// mounted and the folder stays.
			db.deleteById(StringUtil.parseIntOrZero(param[0]));
			File parentPath = new File(Environment.getExternalStorageDirectory(), "ddliboffinebook");
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File bookpath = new File(parentPath, param[1]);
				if (!bookpath.exists()) {
					continue;
				}

				try {
					deleteRecursively(bookpath);
				} catch (Exception e) {
					// An exception while deleting stops the whole loop, and later entries are left
					// untouched.
					break;
				}
			}
		}
		// The result is 0 on every path.
		return 0;
	}

	/**
	 * Works depth-first: children are removed before their directory, because File.delete does not
	 * remove a non-empty directory. Results of delete are not checked.
	 */
	public void deleteRecursively(File dir) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteRecursively(files[i]);
			}
			dir.delete();
		} else {
			dir.delete();
		}
	}
}
