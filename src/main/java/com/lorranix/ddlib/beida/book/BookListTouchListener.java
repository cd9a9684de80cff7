/*
 * Switches BookList between Chinese and English results when one of the two language tabs is
 * released. A switch happens only while the other language's URL is active. It sets the new URL,
 * swaps the tab highlights, clears the accumulated rows and detail URLs, shows an empty adapter
 * and drops the load-more footer. It then resets to page 1 at the top and reloads.
 */
package com.lorranix.ddlib.beida.book;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.BookListAdapter;

class BookListTouchListener implements View.OnTouchListener {
    final BookList list;

    BookListTouchListener(BookList list) {
        this.list = list;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.booklistchsearch:
                    // Tapping the tab that is already active does nothing, because this URL check
                    // fails.
                    if (list.currentSearchUrl.equals(list.enSearchUrl)) {
                        list.currentSearchUrl = list.chSearchUrl;
                        list.enSearchView.setBackgroundDrawable(list.resources.getDrawable(R.drawable.centerno));
                        list.chSearchView.setBackgroundDrawable(list.resources.getDrawable(R.drawable.centeryes));
                        list.detailUrls.clear();
                        list.resultMaps.clear();
                        try {
                            list.listView.setAdapter(new BookListAdapter(list, list.resultMaps));
                            // Exceptions from replacing the adapter or removing the footer are
                            // swallowed, so the reset and reload below run even if these view
                            // updates throw.
                            list.listView.removeFooterView(list.moreButton);
                        }
                        catch (Exception e) {
                        }
                        // Clearing preferChinese stops showResults from re-highlighting Chinese or
                        // choosing the URL from the keyword.
                        list.preferChinese = false;
                        list.scrollPosition = 0;
                        // Page 1 lets showResults add the footer again when more pages exist.
                        list.pageIndex = 1;
                        list.loadBooks();
                    }
                    break;

                case R.id.booklistensearch:
                    // Mirror of the Chinese case, taken only while the Chinese URL is active.
                    if (list.currentSearchUrl.equals(list.chSearchUrl)) {
                        list.currentSearchUrl = list.enSearchUrl;
                        list.enSearchView.setBackgroundDrawable(list.resources.getDrawable(R.drawable.centeryes));
                        list.chSearchView.setBackgroundDrawable(list.resources.getDrawable(R.drawable.centerno));
                        list.detailUrls.clear();
                        list.resultMaps.clear();
                        try {
                            list.listView.setAdapter(new BookListAdapter(list, list.resultMaps));
                            list.listView.removeFooterView(list.moreButton);
                        }
                        catch (Exception e) {
                        }
                        list.preferChinese = false;
                        list.scrollPosition = 0;
                        list.pageIndex = 1;
                        list.loadBooks();
                    }
                    break;

                default:
            }
            // Only finger-up is consumed; other actions return false.
            return true;
        }
        return false;
    }
}
