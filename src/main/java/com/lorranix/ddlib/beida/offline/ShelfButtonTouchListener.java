package com.lorranix.ddlib.beida.offline;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;

class ShelfButtonTouchListener implements View.OnTouchListener {

    final BookShelf shelf;

    ShelfButtonTouchListener(BookShelf A) {
        this.shelf = A;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        int i = 1;

        // Only ACTION_UP (1) fires a button and is consumed; other actions pass through.
        if (paramMotionEvent.getAction() == 1) {

            switch (paramView.getId()) {

                case R.id.bookshelfhome:
                    this.shelf.toggleMode();

                    break;

                case R.id.bookshelfback:

                    // Drops the shelf from Common.pendingItems before the shelf closes.
                    Common.pendingItems.remove(shelf);

                    shelf.finish();
                    break;
            }
        } else
            i = 0;

        return i != 0;
    }
}
