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

    ContentLoadTask(BookReadView readView, Context context) {
        super(context);

        this.readView = readView;
    }

    @Override
    protected void onSuccess(Object result) {

        this.readView.json = StringUtil.toStringOrEmpty(result);
        this.readView.parseJson();

        // A non-empty returnMessage wins in both modes: the counter resets and the message is
        // shown.
        if (!"".equals(this.readView.returnMessage)) {
            Common.loadingCount = 0;
            super.onSuccess(result);

            Toast.makeText(this.readView, this.readView.returnMessage, Toast.LENGTH_SHORT).show();

        } else if (this.readView.viewType == 0) {
            // Mode 0 waits for text; any other mode waits for picUrl.
            if (!"".equals(this.readView.text)) {
                Common.loadingCount = 0;
                super.onSuccess(result);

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

                super.onSuccess(result);
                Common.loadingCount = 0;

                Toast.makeText(this.readView, "没请求到内容啊，点击刷新试试看！", Toast.LENGTH_SHORT).show();

            }
        } else if (!"".equals(this.readView.picUrl)) {
            Common.loadingCount = 0;
            super.onSuccess(result);

            this.readView.reloadPage();

        } else if (Common.loadingCount <= 10) {
            // Same one-second wait and retry limit as in mode 0.
            postDelayed(new PageRetryTask(this.readView), 1000);
            Common.loadingCount++;
        } else {

            super.onSuccess(result);
            Common.loadingCount = 0;

            Toast.makeText(this.readView, "没请求到内容啊，点击刷新试试看！", Toast.LENGTH_SHORT).show();
        }
    }
}
