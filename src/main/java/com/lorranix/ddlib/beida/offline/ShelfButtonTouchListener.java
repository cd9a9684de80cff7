package com.lorranix.ddlib.beida.offline;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;

class ShelfButtonTouchListener implements View.OnTouchListener {

    final BookShelf shelf;

    ShelfButtonTouchListener(BookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean consumed = true;

        // Only ACTION_UP fires a button and is consumed; other actions pass through.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            switch (view.getId()) {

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
            consumed = false;

        return consumed;
    }
}
