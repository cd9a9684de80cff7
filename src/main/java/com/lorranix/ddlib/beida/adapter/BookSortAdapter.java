/*
 * Adapter for category rows. Each list element is a Map whose "name" and "count" values are shown
 * as text through a recycled BookSortHolder. removeItem also lets the caller drop a row from the
 * backing list.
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

public class BookSortAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	

	public BookSortAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * 删除元素
	 */
	public boolean removeItem(int index) {

		// Removes by value rather than by index: List.remove(Object) drops the first element equal
		// to the one at index, which may be an earlier duplicate. An out-of-range index throws
		// from get. The list is not notified, so the caller refreshes the view.
		return items.remove(items.get(index));

	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int id) {
		return 0;
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		BookSortHolder holder;
		if (convertView == null) {

			holder = new BookSortHolder(this);
			convertView = inflater.inflate(R.layout.booksortview, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.booksortname);
			holder.countView = (TextView) convertView.findViewById(R.id.booksortcount);

		} else {

			holder = (BookSortHolder) convertView.getTag();

		}

		// Both values go through toStringOrEmpty, so a count is shown as text, for example 42
		// becomes "42".
		String name = StringUtil.toStringOrEmpty(((Map) items.get(index)).get("name"));
		String count = StringUtil.toStringOrEmpty(((Map) items.get(index)).get("count"));

		holder.nameView.setText(name);
		holder.countView.setText(count);

		convertView.setTag(holder);

		return convertView;
	}
}
