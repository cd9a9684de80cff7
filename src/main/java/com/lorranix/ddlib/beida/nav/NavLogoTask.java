/*
 * When the download succeeds, shows the bitmap and caches it under the unit id, so unit 12 is
 * stored as 12.png. A null result is skipped, and the base success handling runs afterwards either
 * way.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorranix.ddlib.beida.common.BaseHandler;
import com.lorranix.ddlib.beida.common.BitmapFileCache;

/**
 * 显示下载的单位logo，并缓存为"<unitId>.png"
 */
class NavLogoTask extends BaseHandler {
	final Nav nav;

	NavLogoTask(Nav nav, Context context) {
		super(context);
		this.nav = nav;
	}

	@Override
	protected void onSuccess(Object o) {
		Bitmap bitmap = (Bitmap) o;
		if (bitmap != null) {
			nav.logoView.setImageBitmap(bitmap);
			BitmapFileCache.getInstance().saveBitmap(nav, nav.unitId + ".png", bitmap, 0, 0, true);
		}
		super.onSuccess(o);
	}
}
