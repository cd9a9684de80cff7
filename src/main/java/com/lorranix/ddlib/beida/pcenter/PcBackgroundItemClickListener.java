/*
 * Applies the tapped background: records its name as the selected title, applies its "bj" resource
 * id, then refreshes the adapter so getView moves the check mark to that row.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.view.View;
import android.widget.AdapterView;

import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.Map;

class PcBackgroundItemClickListener implements AdapterView.OnItemClickListener {
	final PcBackgroundList owner;
	PcBackgroundItemClickListener(PcBackgroundList owner) {
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position,
			long arg3) {
		Map item = (Map)owner.items.get(position);
		owner.bgTitle = StringUtil.toStringOrEmpty(item.get("name"));
		owner.applyBackground("",
				StringUtil.toInt(item.get("bj")));
		owner.adapter.notifyDataSetChanged();
	}
}
