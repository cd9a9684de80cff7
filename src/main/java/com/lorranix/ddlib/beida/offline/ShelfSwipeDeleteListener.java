/*
 * Detects a sideways swipe on the sort list and asks to delete the category under it. The press
 * position is kept in fields between the down and up events, and both points are mapped to list
 * rows on release.
 */
package com.lorranix.ddlib.beida.offline;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class ShelfSwipeDeleteListener implements View.OnTouchListener {

    final BookShelf shelf;
    float upX, upY, downX, downY;

    ShelfSwipeDeleteListener(BookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int down = -1, up = -1;
        boolean consumed = true;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();

            downY = event.getY();

        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();

            upY = event.getY();

            down = this.shelf.sortList.pointToPosition((int) downX, (int) downY);

            up = this.shelf.sortList.pointToPosition((int) upX, (int) upY);

            // A horizontal swipe within one row asks to delete that category; the first rows are system categories
            if (down > 0 && up > 0 && down == up && Math.abs(downX - upX) > 5) {
                // Rows 1 to 4, and row 0, which already fails the check above, are treated as
                // system categories; for example a swipe on row 5 asks to confirm deleting it.
                if (down > 4 && up > 4) {
                    this.shelf.confirmDeleteCategory(down);
                } else
                    Toast.makeText(this.shelf, "系统分类无法删除！", Toast.LENGTH_SHORT).show();

            } else
                consumed = false;

        } else
            consumed = false;

        return consumed;
    }

}
