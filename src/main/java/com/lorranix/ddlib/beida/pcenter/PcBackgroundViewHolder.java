/*
 * Caches a background row's image and check-mark views so getView skips findViewById on reused
 * rows.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.widget.ImageView;

class PcBackgroundViewHolder {
	final PcBackgroundListAdapter adapter;
	public ImageView iconView;
	public ImageView checkView;
	PcBackgroundViewHolder(PcBackgroundListAdapter adapter) {
		this.adapter = adapter;
		iconView = null;
		checkView = null;
	}
}
