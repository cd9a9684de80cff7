package com.lorranix.ddlib.beida.offline;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class ShelfSwipeDeleteListener implements View.OnTouchListener {

    final BookShelf shelf;
    /**
     * Down coordinates are kept between calls because the swipe is judged only on release.
     */
    float upX, upY, downX, downY;

    ShelfSwipeDeleteListener(BookShelf A) {
        this.shelf = A;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {

        int down = -1, up = -1;
        int i = 1;

        if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            downX = paramMotionEvent.getX();

            downY = paramMotionEvent.getY();

        }

        if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
            upX = paramMotionEvent.getX();

            upY = paramMotionEvent.getY();

            // pointToPosition gives -1 outside any row. The > 0 check below rejects that and also
            // row 0.
            down = this.shelf.sortList.pointToPosition((int) downX, (int) downY);

            up = this.shelf.sortList.pointToPosition((int) upX, (int) upY);

            // A horizontal swipe within one row asks to delete that category; the first rows are system categories
            if (down > 0 && up > 0 && down == up && Math.abs(downX - upX) > 5) {
                // Rows 1 to 4 are system categories. Only row 5 and later can be deleted, after a
                // horizontal move of more than 5 pixels.
                if (down > 4 && up > 4) {
                    this.shelf.confirmDeleteCategory(down);
                } else
                    Toast.makeText(this.shelf, "系统分类无法删除！", 0).show();

            } else
                i = 0;

        } else
            i = 0;

        return i != 0;
    }

}
