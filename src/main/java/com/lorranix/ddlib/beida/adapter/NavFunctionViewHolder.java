/*
 * Caches the icon, right image and name views of one navigation row, so NavFunctionListAdapter
 * looks them up only when it inflates a row.
 */
package com.lorranix.ddlib.beida.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/***********************************************************************
 * ListView item View holder
 */
class NavFunctionViewHolder {
	public ImageView iconView;
	public ImageView rightIconView;
	public TextView nameView;
	final NavFunctionListAdapter adapter;

	NavFunctionViewHolder( NavFunctionListAdapter adapter ){
		this.adapter = adapter;
	}
}
