/*
 * Loads the category at the tapped position, then shows it according to the shelf's type: type 0
 * calls showShelf and brings up categoryLayout, and any other type calls showOffline and brings up
 * shelfLayout.
 */
package com.lorranix.ddlib.beida.offline;

import android.view.View;
import android.widget.AdapterView;

class ShelfItemClickListener implements AdapterView.OnItemClickListener {

    final BookShelf shelf;

    ShelfItemClickListener(BookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.shelf.loadCategory(position);

        if (this.shelf.type == 0) {
            this.shelf.showShelf();
            this.shelf.showLayout(this.shelf.categoryLayout);

        } else {
            this.shelf.showOffline();
            this.shelf.showLayout(this.shelf.shelfLayout);
        }
    }
}
