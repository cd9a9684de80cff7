/*
 * Holds the app's global mutable state as static fields, plus static helpers for category lookup,
 * sampled image decoding, activity transitions, the saved background, and text file reads and
 * writes. Loading the class runs the static block, which loads the native library and replaces
 * three string fields with values encrypted by CryptoUtil under the native key. Image loading here
 * and in BitmapFileCache shares applySampleOptions, which relies on calculateRatio and
 * computeSampleSize.
 */
package com.lorranix.ddlib.beida.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.dao.BookSortDao;
import com.lorranix.ddlib.beida.model.BookCategory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用函数
 */
public class Common {

    public static String dataSourceId = "";
	//banner图片地址
    public static String bannerImageUrl = "";
    //全局图书馆名称
    public static String libraryName = "示例机构";
    public static String opacJsonUrl = "";
    public static String opacPageUrl = "http://203.0.113.10:8089/opac/index.shtml";
    
    
    static {
        // Must run before getKey below, a native method resolved from this library; if loading
        // fails, the class fails to initialize.
        System.loadLibrary("ddlib.beida");
        // The three fields hold CryptoUtil output, not the literals written here.
        dataSourceId = CryptoUtil.encrypt("42",getKey());
        bannerImageUrl = CryptoUtil.encrypt("http://wap.library.example/images/desktop/banner.png",getKey());
        opacJsonUrl = CryptoUtil.encrypt("http://opac.example/config/opac.json",getKey());
    }
	public static boolean loadingEnabled = true;
	public static boolean cacheEnabled = true;
	public static boolean stopLoading = false;
	public static List pendingItems = new ArrayList();
	//当前读者的ID
	public static String userId = "";
	
	public static boolean editing = false;
	public static boolean deleteTouched = false;
	public static String shelfColumn = "";
	//不为0时，成功消息处理后不关闭加载对话框
	public static int loadingCount = 0;
	public static BitmapDrawable backgroundDrawable = null;
	public static boolean downloading = false;

	/**
	 * 当前选中 导航
	 */
	public static int selectedIndex = 0;
	
	/**
	 * 会话ID
	 */
	public static String sessionId = "";
	
	/**
	 * 正在下载的书名
	 */
	public static String downloadingBookName = "";
	
	/**
	 * 默认搜索类型
	 */
	public static String defaultSearchType = "1";
	
	/**
	 * 查找逗号分隔的分类ID中包含cateid的分类，返回其搜索类型；找不到时返回5
	 * @param dao
	 * @param cateid
	 * @return 搜索类型
	 */
    public static int findSearchType(BookSortDao dao, String cateid){
        // Categories are checked in dao order and the first whose comma list contains cateid wins;
        // for example, typeId "3,7" with cateid "7" returns that category's id. cateid must be
        // non-null whenever any category exists.
        int result = 5;
        List<BookCategory> findAll = dao.getAll();
        for(BookCategory bc : findAll){
            String[] cs = bc.getTypeId().split(",");
            if(cs != null && cs.length > 0){
                for(int i = 0; i < cs.length; i++) {
					if (cateid.equals(cs[i])) {//查到对应的值

						return bc.getId();
					}
                }
            }
        }
        return result;
    }
    
	/**
	 * 从Uri加载图片数据
	 * @param context
	 * @param uri
	 * @return
	 */
	public static Bitmap loadBitmapFromUri(Context context, Uri uri, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		try {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Maps the content Uri to a file path through the media DATA column; if there is no
			// cursor or no row, the exception is printed and null is returned.
			Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);

			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String imgDecodableString = cursor.getString(columnIndex);
			cursor.close();

			FileInputStream fis = new FileInputStream(imgDecodableString);
			if (maxWidth == 0 || maxHeight == 0) {
				bitmap = BitmapFactory.decodeStream(fis);
			} else {
				BitmapFactory.Options options = applySampleOptions(new BitmapFactory.Options(), imgDecodableString, maxWidth, maxHeight);
				bitmap = BitmapFactory.decodeStream(fis, null, options);
			}
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static BitmapFactory.Options applySampleOptions(BitmapFactory.Options options, String path, int maxWidth, int maxHeight) {
		// The first pass reads only the image size into outWidth and outHeight without allocating
		// pixels; the same options object is then reused for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// The smaller bound becomes the minimum side and the product of the bounds becomes the
		// pixel budget, so 320 by 480 gives 320 and 153600.
		int scale = Math.min(maxWidth, maxHeight);
		int calcSize = maxWidth * maxHeight;
		options.inSampleSize = computeSampleSize(options, scale, calcSize);

		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// RGB_565 uses two bytes per pixel instead of four and drops alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}

	/**
	 * Derives a ratio from the pixel budget and another from the side limit, with -1 meaning no
	 * limit for either. For a 1280 by 1920 image with 320 and 153600, the budget gives
	 * ceil(sqrt(2457600 / 153600)) = 4 and the side gives min(4, 6) = 4; since 4 >= 4, the side
	 * ratio is used. For 2000 by 1000 the side gives 3, which is below the budget's 4, so 4 stays.
	 */
	private static int calculateRatio(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int power_of_two = 0;
		double lenghtX = options.outWidth;
		double lenghtY = options.outHeight;

		// init by maxNumOfPixel
		if (maxNumOfPixels == -1) {
			power_of_two = 1;
		} else {
			power_of_two = (int) Math.ceil(Math.sqrt(lenghtX * lenghtY / maxNumOfPixels));
		}

		// init by minSideLength
		int max_length = 128;
		if (minSideLength == -1) {
			max_length = 128;
		} else {
			max_length = (int) Math.min(Math.floor(lenghtX / minSideLength), Math.floor(lenghtY / minSideLength));
		}

		if (max_length >= power_of_two) {
			if (maxNumOfPixels == -1 && minSideLength == -1) {
				power_of_two = 1;
			} else if (minSideLength != -1) {
				power_of_two = max_length;
			}
		}

		return power_of_two;

	}

	/**
	 * 计算采样率：初始值不大于8时取不小于它的最小2^n值，否则取8的倍数
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

		// For example, an initial value of 3 rounds up to 4 and 5 rounds up to 8, while 10 becomes
		// (10 + 7) / 8 * 8 = 16.
		int initialSize = calculateRatio(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}
	
	/**
	 * 切换窗口
	 */
	public static void applySlideInTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.push_in, R.anim.push_out);
	}

	public static void applySlideLeftTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 读取背景图片
	 * <li>有KEY_P_BJ_FILE时从本地文件读取</li>
	 * <li>否则使用KEY_P_BJ保存的资源ID</li>
	 * @param context
	 */
	public static void loadBackground(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("KEY_P_BJ", Context.MODE_PRIVATE);
		String lastBackgroundFile = prefs.getString("KEY_P_BJ_FILE", "");
		Resources res = context.getResources();
		// The stored file is decoded within 320 by 480 sampling bounds, and if it cannot be read,
		// the drawable wraps a null bitmap. The resource branch casts the stored ID's drawable to
		// BitmapDrawable, so that ID must name a bitmap.
		if (lastBackgroundFile.length() > 0) {
			Bitmap bitmap = BitmapFileCache.getInstance().loadBitmap(context, lastBackgroundFile, 320, 480);
			backgroundDrawable = new BitmapDrawable(res, bitmap);
		} else {
			backgroundDrawable = (BitmapDrawable) res.getDrawable(prefs.getInt("KEY_P_BJ", R.drawable.bj4x));
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		try {
			// Null or already recycled bitmaps are skipped, and System.gc only requests a
			// collection.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存Bitmap到指定位置
	 * @param bitmap
	 * @param filename
	 */
	public static void saveBitmapAsJpeg(Bitmap bitmap, String filename) {
		// Overwrites any file at the path with JPEG at quality 80; an IOException is printed, not
		// thrown.
		File f = new File(filename);
		try {
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步写字符串到文件
	 */
	public static void writeStringToFile(File destFile, String content) {
		// Replaces the file's whole content in UTF-8; errors are printed rather than reported to
		// the caller.
		try {
			boolean append = false; // 需要覆盖
			FileOutputStream output = new FileOutputStream(destFile, append);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(output, "utf-8"));

			bw.write(content);

			bw.flush();
			bw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 同步读文本文件，返回字符串数组
	 * 
	 * @param filePath String  文件路径
	 * @return String[2]  字符串数组，下标0为文件内容，下标1为编码格式
	 */
	public static String[] readTextFile(String filePath) {
		String encoding = "utf-8";

		File file = new File(filePath);
		StringBuffer sb = new StringBuffer();

		try {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));

			// mark lets reset rewind after the three-byte peek, so the reader still receives the
			// whole file, byte-order mark included.
			bis.mark(4);
			byte[] first3bytes = new byte[3];
			bis.read(first3bytes);// 找到文档的前三个字节并自动判断文档类型。
			bis.reset();

			BufferedReader reader = null;
			// An empty file leaves all three bytes zero, which matches no prefix and falls through
			// to UTF-8.
			if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB && first3bytes[2] == (byte) 0xBF) {// utf-8
				reader = new BufferedReader(new InputStreamReader(bis, "utf-8"));
				encoding = "utf-8";
			} else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {// unicode
				reader = new BufferedReader(new InputStreamReader(bis, "unicode"));
				encoding = "utf-8";
			} else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {// utf-16be
				reader = new BufferedReader(new InputStreamReader(bis, "utf-16be"));
				encoding = "utf-16be";
			} else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF) {// utf-16le
				reader = new BufferedReader(new InputStreamReader(bis, "utf-16le"));
				encoding = "utf-16le";
			} else {
				reader = new BufferedReader(new InputStreamReader(bis, "utf-8"));
				encoding = "utf-8";
			}
			String str = reader.readLine();

			while (str != null) {
				// Every line, the last included, gets a trailing <br/> that cleanText does not
				// remove, so lines "a" and "b" give "a<br/>b<br/>".
				sb.append(str + "<br/>");
				str = reader.readLine();
			}

			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new String[] {StringUtil.cleanText(sb.toString()), encoding};
	}

	/**
	 * Implemented in the native library loaded by the static block, which must run first.
	 */
	public static native String getKey();

	public static int getVersionCode(Context cx) throws PackageManager.NameNotFoundException {

		PackageManager pm = cx.getPackageManager();

		// Reads this app's own package entry with no extra flags; NameNotFoundException is passed
		// to the caller.
		PackageInfo packageInfo = pm.getPackageInfo(cx.getPackageName(), 0);

		return packageInfo.versionCode;

	}

}
