package com.lorranix.ddlib.beida.adapter;

import android.widget.TextView;

/**
 * Holds four row text views; the owning adapter is fixed at construction.
 */
class DetailHolder {

	final SearchListAdapter owner;

	DetailHolder(SearchListAdapter owner) {
		this.owner = owner;
	}

	public TextView titleView;
	public TextView authorView;
	public TextView pagesView;
	public TextView dateView;
}
