/*
 * Views for one bookshelf row: a name, progress bar and cover per side. The unsuffixed fields are
 * the left book and the "1" fields the right.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorranix.ddlib.beida.offline.ProgressBarUI;

class BookshelfHolder {
	final BookshelfAdapter adapter;

	BookshelfHolder(BookshelfAdapter adapter) {
		this.adapter = adapter;
	}
	public TextView nameView;
	public TextView name1View;
	public ProgressBarUI progressView;
	public ProgressBarUI progress1View;
	public LinearLayout coverView;
	public LinearLayout cover1View;
}
