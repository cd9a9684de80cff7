/*
 * Child views of one category row, cached as the row's tag by BookSortAdapter.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.TextView;

class BookSortHolder {
	final BookSortAdapter adapter;

	BookSortHolder(BookSortAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView nameView;
	public TextView countView;
}
