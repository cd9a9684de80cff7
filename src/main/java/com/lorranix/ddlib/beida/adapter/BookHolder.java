/*
 * Holds one book row's child views, so BookListAdapter reuses them from the row tag instead of
 * looking them up again.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BookHolder {

	final BookListAdapter adapter;

	BookHolder(BookListAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView titleView;
	public TextView authorView;
	public ImageView coverView;
	public TextView publishDateView;
}
