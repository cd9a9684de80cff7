/*
 * Routes button clicks on the book details screen by view id: back leaves only this screen, home
 * finishes every screen tracked in Common.pendingItems, and a view with id 201 calls addFavorites.
 */
package com.lorranix.ddlib.beida.book;

import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

class BookDetailsClickListener implements View.OnClickListener {
    final BookDetails details;

    BookDetailsClickListener(BookDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bookdetailback:
                // The screen is removed from Common.pendingItems before finishing, so a later
                // finishAll on that list no longer reaches it.
                Common.pendingItems.remove(details);
                details.finish();
                break;

            case R.id.bookdetailshome:
                ActivityFinisher.finishAll(Common.pendingItems);
                break;

            case 201:
                details.addFavorites();
                break;

            default:
        }
    }
}
