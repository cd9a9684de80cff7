/*
 * Turns the outcome of the offline download into a notification and then stops the service. A
 * message with what 0 reports the first and last entries of pageNumbers as the finished range, and
 * what 1 reports failure. Both clear Common.downloading.
 */
package com.lorranix.ddlib.beida.offline;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;

import com.lorranix.ddlib.beida.common.Common;

class DownloadResultHandler extends Handler {

    final BookDownServices services;

    DownloadResultHandler(BookDownServices services) {
        super();
        this.services = services;

    }

    @Override
    public void handleMessage(Message msg) {
        // Sound, vibration and lights come from the defaults, and the notification clears itself
        // when tapped.
        this.services.mNotification.defaults = Notification.DEFAULT_ALL;
        this.services.mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        this.services.mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

        switch (msg.what) {

            case 0:
                // pageNumbers must hold at least one entry; for example {5, 6, 7} reports pages 5
                // to 7.
                this.services.mNotification.setLatestEventInfo(services, "离线完成，无网阅读更轻松！【移动图书馆】", "  已经完成" + String.valueOf(services.pageNumbers[0]) + "页到"
                        + String.valueOf(services.pageNumbers[-1 + services.pageNumbers.length]) + "页的离线", services.mContentIntent);
                services.mNotificationManager.notify(0, services.mNotification);
                Common.downloading = false;
                break;

            case 1:
                this.services.mNotification.setLatestEventInfo(services, "哎呦，离线失败了！【移动图书馆】", "  请确认网络是否正常，建议尝试重新离线！", services.mContentIntent);
                this.services.mNotificationManager.notify(0, services.mNotification);
                Common.downloading = false;
                break;

        }

        // This runs for any what value, so other codes stop the service without posting a
        // notification.
        this.services.stopSelf();
    }
}
