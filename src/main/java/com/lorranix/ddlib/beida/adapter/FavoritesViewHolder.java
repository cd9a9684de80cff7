/*
 * Caches the title, date and icon views of one favourites row for FavoritesListAdapter.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FavoritesViewHolder {
	public TextView titleView;
	public TextView createDateView;
	public ImageView iconView;
	final FavoritesListAdapter adapter;
	
	FavoritesViewHolder( FavoritesListAdapter adapter ){
		this.adapter = adapter;
	}
}
