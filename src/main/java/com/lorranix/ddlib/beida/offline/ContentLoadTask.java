package com.lorranix.ddlib.beida.offline;

import android.content.Context;
import android.widget.Toast;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

/**
 * Takes loaded page content and then either shows it, requests it again after a pause, or gives up
 * with a message.
 */
class ContentLoadTask extends LoadingHandler {

    final BookReadView readView;

    ContentLoadTask(BookReadView A, Context C) {
        super(C);

        this.readView = A;
    }

    @Override
    protected void onSuccess(Object paramObject) {

        this.readView.json = StringUtil.toStringOrEmpty(paramObject);
        this.readView.parseJson();

        // A non-empty errorText wins in both modes: the counter resets and the error text is
        // shown.
        if (!"".equals(this.readView.returnMessage)) {
            Common.loadingCount = 0;
            super.onSuccess(paramObject);

            Toast.makeText(this.readView, this.readView.returnMessage, 0).show();

        } else if (this.readView.viewType == 0) {
            // Mode 0 waits for contentUrl; any other mode waits for fallbackUrl.
            if (!"".equals(this.readView.text)) {
                Common.loadingCount = 0;
                super.onSuccess(paramObject);

                this.readView.reloadPage();

            } else if (Common.loadingCount <= 10) {
                // Content not ready yet: request again after a second, without holding this
                // handler's thread. Starting from 0, counts 0 through 10 allow 11 more requests
                // before giving up.
                postDelayed(new PageRetryTask(this.readView), 1000);
                // loadingCount is static and shared. Every branch that ends the polling sets it
                // back to 0.
                Common.loadingCount++;

            } else {

                super.onSuccess(paramObject);
                Common.loadingCount = 0;

                Toast.makeText(this.readView, "没请求到内容啊，点击刷新试试看！", 0).show();

            }
        } else if (!"".equals(this.readView.picUrl)) {
            Common.loadingCount = 0;
            super.onSuccess(paramObject);

            this.readView.reloadPage();

        } else if (Common.loadingCount <= 10) {
            // Same one-second wait and retry limit as in mode 0.
            postDelayed(new PageRetryTask(this.readView), 1000);
            Common.loadingCount++;
        } else {

            super.onSuccess(paramObject);
            Common.loadingCount = 0;

            Toast.makeText(this.readView, "没请求到内容啊，点击刷新试试看！", 0).show();
        }
    }
}
