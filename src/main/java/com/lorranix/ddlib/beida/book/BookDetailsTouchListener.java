/*
 * Opens a reader for the book shown in BookDetails when one of its views is released. On finger-up
 * it copies the book's JSON, chapter list, full-text URL, name, id and page count into the
 * screen's shared extras bundle. It then picks a target by view id: the directory view opens
 * BookDirectoryRead, and every other view opens BookReadView, with the picture and text views also
 * setting KEY_LOOK_TYPE first.
 */
package com.lorranix.ddlib.beida.book;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.offline.BookDirectoryRead;
import com.lorranix.ddlib.beida.offline.BookReadView;

class BookDetailsTouchListener implements View.OnTouchListener {
    final BookDetails details;

    BookDetailsTouchListener(BookDetails details) {
        this.details = details;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            details.extras.putString("json", details.detailsJson);
            details.extras.putString("bookchapter", details.catalogue);
            details.extras.putString("KEY_FULLTXTURL", details.fulltextUrl);
            details.extras.putString("bookname", details.title);
            details.extras.putString("bookcode", details.dataId);
            details.extras.putString("bookpages", details.pages);
            // bookstate is always sent as -1 from this screen.
            details.extras.putString("bookstate", "-1");
            // An empty typeId is skipped, so KEY_TYPE_T keeps whatever value the extras bundle
            // already held.
            if (!"".equals(details.typeId)) {
                details.extras.putString("KEY_TYPE_T", details.typeId);
            }
            switch (view.getId()) {
                case R.id.bookdetailpic:
                    details.extras.putString("KEY_LOOK_TYPE", "600*800");
                    break;

                case R.id.bookdetailtxt:
                    details.extras.putString("KEY_LOOK_TYPE", "txt");
                    break;

                case R.id.bookdetaildire:
                    details.intent.putExtras(details.extras);
                    details.intent.setClass(details, BookDirectoryRead.class);
                    details.startActivity(details.intent);
                    // Returning here skips the BookReadView launch below.
                    return true;

                default:
                    break;
            }

            details.intent.putExtras(details.extras);
            details.intent.setClass(details, BookReadView.class);
            details.startActivity(details.intent);
        }
        // Every event, not only finger-up, is reported as consumed.
        return true;
    }
}
