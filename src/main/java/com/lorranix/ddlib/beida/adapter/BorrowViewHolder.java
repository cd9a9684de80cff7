/*
 * Caches the title, cover and call-number views of one borrow row for BorrowListAdapter.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BorrowViewHolder {
	public TextView titleView;
	public ImageView coverView;
	public TextView callNoView;
	final BorrowListAdapter adapter;
	
	BorrowViewHolder( BorrowListAdapter adapter ){
		this.adapter = adapter;
	}
}
