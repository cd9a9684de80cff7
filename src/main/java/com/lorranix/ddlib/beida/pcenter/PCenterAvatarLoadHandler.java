/*
 * Shows a downloaded bitmap in the personal-center library image and writes it to the bitmap file
 * cache; unlike the other handlers here, it does not call super.onSuccess.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorranix.ddlib.beida.common.BitmapFileCache;
import com.lorranix.ddlib.beida.common.LoadingHandler;

class PCenterAvatarLoadHandler extends LoadingHandler {
	
	final PCenter owner;
	
	PCenterAvatarLoadHandler(PCenter owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onSuccess(Object result) {
		Bitmap bitmap = (Bitmap) result;
		owner.libImage.setImageBitmap(bitmap);
		// The cache file is the unit id plus ".png", so unit 42 gives 42.png.
		String fname = owner.unitId + ".png";
		BitmapFileCache.getInstance().saveBitmap(owner, fname, bitmap, 0, 0, true);
	}
}
