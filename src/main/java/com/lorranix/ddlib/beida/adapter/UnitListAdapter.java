/*
 * Adapter that shows one unit name per row, read from each Map's unitName key. The name is
 * converted with StringUtil.toStringOrEmpty and truncated with a limit of 15 and the ". . ."
 * suffix. Rows are recycled through a UnitHolder kept as the view tag.
 */
package com.lorranix.ddlib.beida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.List;
import java.util.Map;

public class UnitListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;


	public UnitListAdapter(Context context,List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		UnitHolder holder;
		if (convertView == null) {

			holder = new UnitHolder(this);
			convertView = inflater.inflate(R.layout.unitlistview, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.unit_name);

		} else {

			holder = (UnitHolder) convertView.getTag();

		}

		// A missing key becomes an empty string, not null, before truncation.
		String  name = StringUtil.toStringOrEmpty(((Map) items.get(position)).get("unitName"));

		holder.nameView.setText(StringUtil.truncate(name, 15, ". . ."));

		// Set every time so a recycled row always carries its holder.
		convertView.setTag(holder);

		return convertView;
	}
}
