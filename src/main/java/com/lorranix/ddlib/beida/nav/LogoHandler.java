/*
 * On a successful fetch, shows the downloaded bitmap in the activation screen's logo view and
 * stores it in the bitmap file cache as the unit id plus ".png", the same name Nav.onStart looks
 * up before downloading a logo.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorranix.ddlib.beida.common.BaseHandler;
import com.lorranix.ddlib.beida.common.BitmapFileCache;

class LogoHandler extends BaseHandler {
	final Activation activation;

	LogoHandler(Activation activation, Context context) {
		super(context);
		this.activation = activation;
	}

	@Override
	protected void onSuccess(Object o) {
		Bitmap bitmap = (Bitmap) o;
		this.activation.logoView.setImageBitmap(bitmap);
		BitmapFileCache.getInstance().saveBitmap(
				this.activation,
				this.activation.unitId + ".png", bitmap, 0, 0, true);
		super.onSuccess(o);
	}
}
