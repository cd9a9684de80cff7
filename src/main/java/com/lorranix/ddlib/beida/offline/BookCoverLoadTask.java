/*
 * Handles the result of a cover download: the fetched bitmap, or the bundled default cover when
 * none arrived, is written as a JPEG to the reader's coverPath, and then the base handler's
 * success handling runs.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.LoadingHandler;

class BookCoverLoadTask extends LoadingHandler {

    final BookReadView readView;

    BookCoverLoadTask(BookReadView readView, Context context) {
        super(context);

        this.readView = readView;
    }

    @Override
    protected void onSuccess(Object result) {
        Bitmap bitmap = (Bitmap) result;

        // No cover downloaded: store the default cover instead
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(this.readView.resources, R.drawable.unknow_cover);

        Common.saveBitmapAsJpeg(bitmap, this.readView.coverPath);

        // Passes on the original result, which may be null, not the substituted default.
        super.onSuccess(result);
    }

    
}
