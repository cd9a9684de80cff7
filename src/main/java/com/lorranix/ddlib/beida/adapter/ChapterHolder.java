/*
 * Name and page-text views of one chapter row, kept as the row's tag.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.TextView;

class ChapterHolder {
	final ChapterListAdapter adapter;

	ChapterHolder(ChapterListAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView nameView;
	public TextView pagesView;
}
