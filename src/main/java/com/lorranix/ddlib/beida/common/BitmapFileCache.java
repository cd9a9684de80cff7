/*
 * Reads and writes bitmaps as files in the app's private storage, reached through one lazily
 * created shared instance. loadBitmap checks the file list before opening a file and can shrink
 * large images with Common's sampling options, while saveBitmap writes PNG and can recycle the
 * source afterwards. Both swallow every exception, so a failure shows only as a null bitmap or a
 * missing file.
 */
package com.lorranix.ddlib.beida.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.OutputStream;

/**
 * 图片本地文件缓存管理器
 */
public class BitmapFileCache{
	public static BitmapFileCache instance = null;

	public static BitmapFileCache getInstance() {
		if (instance == null) {
			instance = new BitmapFileCache();
		}
		return instance;
	}

	/**
	 * Matches only names directly under the app's files directory, as returned by fileList.
	 */
	private boolean fileExists(Context context, String fileName) {
		boolean result = false;
		String[] files = context.fileList();
		if (files != null && files.length > 0) {
			for (String file : files) {
				if (file.equals(fileName)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}


	public Bitmap loadBitmap(Context context, String fileName, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		boolean exists = fileExists(context, fileName);
		try {
			if (exists) {
				FileInputStream fis = context.openFileInput(fileName);
				if(maxWidth > 0 && maxHeight > 0){
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Image bounds are read from the file path before the stream is decoded, so
					// the file is opened twice; bounds of 320 by 480 target a sample of about
					// 153600 pixels or fewer.
					options = Common.applySampleOptions(options, context.getFileStreamPath(fileName).getAbsolutePath(), maxWidth, maxHeight);
					bitmap = BitmapFactory.decodeStream(fis,null,options);	
					fis.close();
				} else {
					bitmap = BitmapFactory.decodeStream(fis);
					fis.close();
				}
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * 保存图片到本地
	 * @param context
	 * @param fileName
	 * @param bitmap
	 */
	public void saveBitmap(Context context, String fileName, Bitmap bitmap, int reqWidth, int reqHeight, boolean reqRecycle) {
		try {
			OutputStream output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, output);
			output.flush();
			output.close();
			// The bitmap is recycled only when both sizes are positive, so after a recycling save
			// the caller must not draw or reuse it.
			if(reqRecycle && reqWidth > 0 && reqHeight > 0){
				Common.recycleBitmap(bitmap);
			}
		} catch (Exception e) {
		}
	
	}
}
