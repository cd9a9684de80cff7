/*
 * Runs as a service that downloads book pages for offline reading. onStartCommand reads the page
 * URLs, their page numbers, a title and a target path, posts an ongoing notification and starts
 * OfflineDownloadTask on a new thread. downloadAll uses a single HttpClient and, for each page,
 * updates the notification and fetches the text and then the image. Each fetch posts to the page
 * URL with an rt parameter, parses a JSON reply, polls again while the content is empty, and
 * writes "<page>.txt" or "<page>.jpg" under path. The retry counters are fields that downloadAll
 * resets before each fetch.
 */
package com.lorranix.ddlib.beida.offline;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CustomRedirectHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class BookDownServices extends Service {

	/**
	 * Parallel to pageNumbers: index i is the same page in both arrays. The page number names the
	 * saved files.
	 */
	private String[] pageUrls;

	int pageNumbers[];

	NotificationManager mNotificationManager;

	Notification mNotification;

	PendingIntent mContentIntent;

	Handler handler = new DownloadResultHandler(this);

	private String title;
	
	/**
	 * Files are written straight into this directory, and nothing here creates it.
	 */
	private String path;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent it, int flag, int startid) {

		pageUrls = it.getStringArrayExtra("pageURLs");
		pageNumbers = it.getIntArrayExtra("pages");
		title = it.getStringExtra("title");
		path = it.getStringExtra("path");

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotification = new Notification(R.drawable.lx_down, title, System
				.currentTimeMillis());

		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		mNotification.defaults = Notification.DEFAULT_ALL;
		mContentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		mNotification.setLatestEventInfo(this, title, "", mContentIntent);

		// Uses id 0, the same id BookCheckDownDate uses, so a later post from either service
		// replaces the earlier one.
		mNotificationManager.notify(0, mNotification);

		new Thread(new OfflineDownloadTask(this)).start();
		// Restarted after the process is killed, the service gets this intent again, never null.
		return START_REDELIVER_INTENT;
	}

	public int downloadAll() {
		int ret = 0;
		int i;
		DefaultHttpClient httpclient;
		httpclient = new DefaultHttpClient();
		httpclient.setRedirectHandler(new CustomRedirectHandler());
		HttpParams httpParams = httpclient.getParams();
		// 20000 ms gives a 20-second limit both for connecting and for each socket read.
		httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		// Clearing the defaults after the first post stops each per-page update from sounding,
		// vibrating or flashing again.
		mNotification.defaults = 0;

		try {
			for (i = 0; i < pageUrls.length; ++i) {
				mNotification.setLatestEventInfo(this, title,
						"  正在努力离线 第" + String.valueOf(pageNumbers[i]) + "页 文本内容",
						mContentIntent);
				mNotificationManager.notify(0, mNotification);
				// Resetting to 1 before every page gives each page its own budget of up to 20
				// calls.
				textRetries = 1;
				downloadText(httpclient, i);
				mNotification.setLatestEventInfo(this, title,
						"  正在努力离线 第" + String.valueOf(pageNumbers[i]) + "页 原版内容",
						mContentIntent);
				mNotificationManager.notify(0, mNotification);
				imageRetries = 1;
				downloadImage(httpclient, i);
			}
		} catch (Exception e) {
			ret = 1;
		}
		return ret;
	}

	private int imageRetries = 1;

	private boolean downloadImage(DefaultHttpClient httpclient, int i) {
		boolean ret = true;
		StringBuffer sb;
		HttpGet get;
		HttpResponse res;
		try {
			// The "rt=600*800" parameter asks for the page image. The reply is JSON holding
			// "picURl" and "returnMessage", and a missing key makes getString throw, giving false.
			String url = pageUrls[i] + "&rt=600*800";
			HttpPost post = new HttpPost(url);
			res = httpclient.execute(post);
			BufferedReader in = new BufferedReader(new InputStreamReader(res
					.getEntity().getContent(), "UTF-8"));
			sb = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			String responseText = sb.toString();

			JSONObject obj = new JSONObject(responseText);
			String picURl = StringUtil.cleanText(obj.getString("picURl"));

			String rm = StringUtil
					.cleanText(obj.getString("returnMessage"));
			// A non-empty returnMessage ends this page's image with true and nothing saved.
			if (!"".equals(rm)) {
				return ret;
			}
			if ("".equals(picURl)) {
				// Image not ready yet: wait and ask again, up to 20 tries
				Thread.sleep(1000);
				if (imageRetries < 20) {
					++imageRetries;
					// Each retry is a nested call after a one-second sleep, so at most 20 calls
					// deep. This frame returns true whatever the nested call returned.
					downloadImage(httpclient, i);
				}
				return ret;
			}
			get = new HttpGet(picURl);
			res = httpclient.execute(get);
			// BufferedHttpEntity reads the whole body into memory first. If decodeStream cannot
			// decode it, it returns null, and no file is written.
			Bitmap imageBitmap = BitmapFactory.decodeStream(new BufferedHttpEntity(res
					.getEntity()).getContent());
			String filename;
			if ((imageBitmap != null)
					&& (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))) {
				// For example, path "/sdcard/book" and page 7 give "/sdcard/book/7.jpg".
				filename = path + File.separator + pageNumbers[i] + ".jpg";
				Common.saveBitmapAsJpeg(imageBitmap, filename);
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	private int textRetries = 1;

	private boolean downloadText(DefaultHttpClient httpclient, int i) {
		boolean ret = true;
		StringBuffer sb;
		HttpResponse res;
		try {
			// The same request and polling scheme as downloadImage, but "rt=txt" asks for the page
			// text in the "txt" field.
			String url = pageUrls[i] + "&rt=txt";
			HttpPost post = new HttpPost(url);
			res = httpclient.execute(post);
			BufferedReader in = new BufferedReader(new InputStreamReader(res
					.getEntity().getContent(), "UTF-8"));
			sb = new StringBuffer();
			String content = "";
			// readLine drops line breaks, so lines are joined with no separator before the JSON is
			// parsed.
			while ((content = in.readLine()) != null) {
				sb.append(content);
			}
			String txtcontent = sb.toString();

			JSONObject obj = new JSONObject(txtcontent);
			txtcontent = StringUtil
					.cleanText(obj.getString("txt"));
			String filename;
			String rm = StringUtil.cleanText(obj
					.getString("returnMessage"));
			if (!"".equals(rm)) {
				return ret;
			}
			if ("".equals(txtcontent)) {
				// Text not ready yet: wait and ask again, up to 20 tries
				Thread.sleep(1000);
				if (textRetries < 20) {
					++textRetries;
					downloadText(httpclient, i);
				}
				return ret;
			}

			// If storage is not mounted, the text is dropped and the method still returns true.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Page 7 is written as "7.txt" beside its "7.jpg".
				filename = path + File.separator + pageNumbers[i] + ".txt";
				Common.writeStringToFile(new File(filename), txtcontent);
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

}
