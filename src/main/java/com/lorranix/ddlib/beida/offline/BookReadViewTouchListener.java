package com.lorranix.ddlib.beida.offline;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;

/**
 * Handles the reader's back button and its original/text mode button.
 */
class BookReadViewTouchListener implements View.OnTouchListener {

    final BookReadView readView;

    BookReadViewTouchListener(BookReadView readView) {
        this.readView = readView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        boolean consumed = true;

        // Only a release is consumed; other actions return false and the
        // touch continues.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view.getId() == R.id.bookreadviewtxtback) {

                // Drops the reader from Common.pendingItems before the reader closes.
                Common.pendingItems.remove(readView);

                this.readView.finish();
            }
            if (view.getId() == R.id.bookreadviewtxttopic) {
                // viewType toggles between 0 and 1, and the label follows it. The page is then
                // redrawn in the new mode.
                if (this.readView.viewType == 0) {
                    this.readView.viewType = 1;
                    this.readView.topicButton.setText("文本");
                } else {
                    this.readView.viewType = 0;
                    this.readView.topicButton.setText("原版");
                }

                readView.showPage();
            }
        } else
            consumed = false;

        return consumed;
    }
}
