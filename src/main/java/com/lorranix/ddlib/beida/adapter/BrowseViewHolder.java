/*
 * Caches the type and title views of one browse row for BrowseListAdapter.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.TextView;

class BrowseViewHolder {
	public TextView typeView;
	public TextView titleView;
	final BrowseListAdapter adapter;
	
	BrowseViewHolder( BrowseListAdapter adapter ){
		this.adapter = adapter;
	}
}
