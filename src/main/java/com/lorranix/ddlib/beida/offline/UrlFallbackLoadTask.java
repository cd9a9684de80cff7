package com.lorranix.ddlib.beida.offline;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorranix.ddlib.beida.common.LoadingHandler;

class UrlFallbackLoadTask extends LoadingHandler {

    final BookReadView readView;

    UrlFallbackLoadTask(BookReadView A, Context C) {
        super(C);

        this.readView = A;

    }

    @Override
    protected void onSuccess(Object paramObject) {

        Bitmap localBitmap = (Bitmap) paramObject;

        // If the bitmap cannot be shown, fallbackUrl is loaded into the web view. Base success
        // handling runs in both cases.
        if (!this.readView.saveImage(localBitmap))
            this.readView.webView.loadUrl(this.readView.picUrl);

        super.onSuccess(paramObject);
    }
}
