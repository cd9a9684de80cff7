/*
 * Backs the navigation grid with a list of NavFunction objects. Each row is a new centred TextView
 * with the function name, and Nav.setupItem finishes it using the function's fid.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.beida.model.NavFunction;

import java.util.ArrayList;

/**
 * 导航页中的功能项：图标在上、名称在下
 */
class NavAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList items;
	private final Nav nav;

	NavAdapter(Context context, ArrayList items, Nav nav) {
		this.context = context;
		this.items = items;
		this.nav = nav;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavFunction item = (NavFunction) items.get(position);
		// convertView is not reused, so every call builds a fresh view.
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setText(item.getFunctionName());
		return nav.setupItem(item.getFunctionId(), tv);
	}
}
