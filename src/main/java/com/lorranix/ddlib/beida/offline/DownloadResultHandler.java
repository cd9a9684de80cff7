package com.lorranix.ddlib.beida.offline;

import android.os.Handler;
import android.os.Message;

import com.lorranix.ddlib.beida.common.Common;

/**
 * Turns a download result into a status-bar notice on the handler's thread, then stops the service
 * whatever the result.
 */
class DownloadResultHandler extends Handler {

    final BookDownServices services;

    DownloadResultHandler(BookDownServices A) {
        super();
        this.services = A;

    }

    @Override
    public void handleMessage(Message paramMessage) {
        // Platform values: -1 asks for every default alert, flag 16 removes the notice when
        // tapped, flag 1 turns on the light.
        this.services.notification.defaults = -1;
        this.services.notification.flags |= 16;
        this.services.notification.flags |= 1;

        switch (paramMessage.what) {

            case 0:
                // The range shown runs from the first to the last element of pageNumbers, so the
                // array must hold at least one page.
                this.services.notification.setLatestEventInfo(services, "离线完成，无网阅读更轻松！【移动图书馆】", "  已经完成" + String.valueOf(services.pageNumbers[0]) + "页到"
                        + String.valueOf(services.pageNumbers[-1 + services.pageNumbers.length]) + "页的离线", services.pendingIntent);
                services.notificationManager.notify(0, services.notification);
                Common.hasBackground = false;
                break;

            case 1:
                this.services.notification.setLatestEventInfo(services, "哎呦，离线失败了！【移动图书馆】", "  请确认网络是否正常，建议尝试重新离线！", services.pendingIntent);
                this.services.notificationManager.notify(0, services.notification);
                Common.hasBackground = false;
                break;

        }

        // Also reached for a what value with no case, which shows no new notice.
        this.services.stopSelf();
    }
}
