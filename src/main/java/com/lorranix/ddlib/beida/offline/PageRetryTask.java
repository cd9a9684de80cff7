package com.lorranix.ddlib.beida.offline;

/**
 * Asks again for a page whose content was not ready, unless the reader has closed meanwhile.
 */
class PageRetryTask implements Runnable {

    final BookReadView readView;

    PageRetryTask(BookReadView A) {
        this.readView = A;
    }

    public void run() {
        if (!this.readView.isFinishing()) {
            this.readView.requestPage();
        }
    }
}
