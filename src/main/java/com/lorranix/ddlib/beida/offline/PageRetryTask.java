package com.lorranix.ddlib.beida.offline;

/**
 * Asks again for a page whose content was not ready, unless the reader has closed meanwhile.
 */
class PageRetryTask implements Runnable {

    final BookReadView readView;

    PageRetryTask(BookReadView readView) {
        this.readView = readView;
    }

    public void run() {
        if (!this.readView.isFinishing()) {
            this.readView.requestPage();
        }
    }
}
