package com.lorranix.ddlib.beida.offline;

import android.view.View;

import com.lorranix.ddlib.beida.R;

class ShelfSortClickListener implements View.OnClickListener {

    final BookShelf shelf;

    ShelfSortClickListener(BookShelf A) {
        this.shelf = A;
    }

    @Override
    public void onClick(View paramView) {
        // Visibility 8 is View.GONE, so the dialog opens only while the sort list is hidden. Items
        // are refreshed first.
        if (paramView.getId() == R.id.bookshelfsort && shelf.sortListLayout.getVisibility() == 8) {
            shelf.refreshSortItems();

            shelf.showSortDialog();

        }
    }
}
