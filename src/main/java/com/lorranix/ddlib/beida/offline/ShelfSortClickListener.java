package com.lorranix.ddlib.beida.offline;

import android.view.View;

import com.lorranix.ddlib.beida.R;

class ShelfSortClickListener implements View.OnClickListener {

    final BookShelf shelf;

    ShelfSortClickListener(BookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View view) {
        // The dialog opens only while the sort list is hidden. Items are refreshed first.
        if (view.getId() == R.id.bookshelfsort && shelf.sortListLayout.getVisibility() == View.GONE) {
            shelf.refreshSortItems();

            shelf.showSortDialog();

        }
    }
}
