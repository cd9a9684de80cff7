package com.lorranix.ddlib.beida.adapter;

import android.widget.TextView;

/**
 * Holds the type, keyword, count and date views of one search history row.
 */
class SearchHolder {

	final SearchListAdapter owner;

	SearchHolder(SearchListAdapter owner) {
		this.owner = owner;
	}

	public TextView typeView;
	public TextView keywordView;
	public TextView dateView;
	public TextView countView;
}
