/*
 * Title, image and date views of one news row, cached as its tag by NewsListAdapter.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NewsHolder {
	final NewsListAdapter adapter;

	NewsHolder(NewsListAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView titleView;
	public ImageView coverView;
	public TextView dateView;
}
