/*
 * Dispatches the reader's toolbar buttons by view id: previous and next step one page, jump and
 * download open dialogs, refresh requests the page again, and mark adds a bookmark. Each touch
 * event is acted on, not just releases, and false is always returned so the event continues.
 */
package com.lorranix.ddlib.beida.offline;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;

class PageNavTouchListener implements View.OnTouchListener {

    final BookReadView readView;

    PageNavTouchListener(BookReadView readView) {
        this.readView = readView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {

            case R.id.bookreadviewpre:
                // At page 1 the step goes to 0 and is put back to 1 without a redraw.
                readView.currentPage--;

                if (this.readView.currentPage < 1) {
                    this.readView.currentPage = 1;

                } else {
                    this.readView.showPage();
                }

                break;

            case R.id.bookreadviewnext:
                readView.currentPage++;

                // In the same way, a step past the last page returns the counter to totalPages and
                // nothing is redrawn.
                if (this.readView.currentPage > this.readView.totalPages) {
                    this.readView.currentPage = this.readView.totalPages;

                } else {
                    this.readView.showPage();

                }
                break;

            case R.id.bookreadviewjump:
                this.readView.showPageJumpDialog();

                break;

            case R.id.bookreadviewdown:
                if (this.readView.canDownload()) {
                    this.readView.showDownloadDialog();
                }
                break;

            case R.id.bookreadviewflush:
                this.readView.requestPage();
                break;

            case R.id.bookreadviewmark:
                this.readView.addBookMark();
                break;

        }

        return false;
    }

}
