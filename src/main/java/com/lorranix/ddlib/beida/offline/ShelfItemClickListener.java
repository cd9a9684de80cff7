package com.lorranix.ddlib.beida.offline;

import android.view.View;
import android.widget.AdapterView;

class ShelfItemClickListener implements AdapterView.OnItemClickListener {

    final BookShelf shelf;

    ShelfItemClickListener(BookShelf A) {
        this.shelf = A;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Loads the tapped category first, then shows it in the current mode. Mode 0 uses
        // categoryLayout; any other mode uses shelfLayout.
        this.shelf.loadCategory(paramInt);

        if (this.shelf.type == 0) {
            this.shelf.showShelf();
            this.shelf.showLayout(this.shelf.categoryLayout);

        } else {
            this.shelf.showOffline();
            this.shelf.showLayout(this.shelf.shelfLayout);
        }
    }
}
