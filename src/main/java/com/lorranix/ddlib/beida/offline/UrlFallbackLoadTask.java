package com.lorranix.ddlib.beida.offline;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorranix.ddlib.beida.common.LoadingHandler;

class UrlFallbackLoadTask extends LoadingHandler {

    final BookReadView readView;

    UrlFallbackLoadTask(BookReadView readView, Context context) {
        super(context);

        this.readView = readView;

    }

    @Override
    protected void onSuccess(Object result) {

        Bitmap bitmap = (Bitmap) result;

        // If the bitmap cannot be shown, picUrl is loaded into the web view. Base success
        // handling runs in both cases.
        if (!this.readView.saveImage(bitmap))
            this.readView.webView.loadUrl(this.readView.picUrl);

        super.onSuccess(result);
    }
}
