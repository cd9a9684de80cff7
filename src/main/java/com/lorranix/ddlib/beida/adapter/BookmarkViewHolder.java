/*
 * Caches the four child views of one bookmark row so a recycled row skips findViewById.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BookmarkViewHolder {
	public TextView titleView;
	public TextView createDateView;
	public TextView pageView;
	public ImageView iconView;
	final BookmarkListAdapter adapter;
	
	BookmarkViewHolder( BookmarkListAdapter adapter ){
		this.adapter = adapter;
	}
}
