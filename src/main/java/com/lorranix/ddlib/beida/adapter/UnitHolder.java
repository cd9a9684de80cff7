/*
 * Name view of one unit row, stored as the row tag.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.TextView;

class UnitHolder {
	final UnitListAdapter adapter;

	UnitHolder(UnitListAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView nameView;
}
