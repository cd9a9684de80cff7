/*
 * Background job that runs the service's downloadAll and reports through its handler: what 0 when
 * downloadAll returns 0, and what 1 when it throws.
 */
package com.lorranix.ddlib.beida.offline;

import android.os.Message;

class OfflineDownloadTask implements Runnable {

    final BookDownServices services;
    Message message;

    OfflineDownloadTask(BookDownServices services) {
        this.services = services;
        this.message = services.handler.obtainMessage();
    }

    @Override
    public void run() {
        this.message.what = 0;
        try {
            // Any other return value sends no message, so no result is reported.
            if (this.services.downloadAll() == 0) {
                this.services.handler.sendMessage(this.message);

            }
        } catch (Exception e) {
            this.message.what = 1;
            this.services.handler.sendMessage(this.message);

        }

    }
}
