/*
 * Caches the name, publish-date and two image views of one document row for DocListAdapter.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DocViewHolder {
	public TextView nameView;
	public TextView publishDateView;
	public ImageView imageView;
	public ImageView flagView;
	final DocListAdapter adapter;
	
	DocViewHolder( DocListAdapter adapter ){
		this.adapter = adapter;
	}
}
