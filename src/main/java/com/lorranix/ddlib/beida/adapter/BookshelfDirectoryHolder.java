/*
 * Name and page-text views of one directory row, cached as its tag.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.TextView;

class BookshelfDirectoryHolder {

	final BookshelfDirectoryAdapter adapter;
	
	BookshelfDirectoryHolder(BookshelfDirectoryAdapter adapter) {
		this.adapter = adapter;
	}
	
	TextView nameView;
	TextView pagesView;
}
