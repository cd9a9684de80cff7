/*
 * Adapter for a chapter list. It reuses the shelf directory row layout and its two text views,
 * filling them from the chaptername and chapterpage Map keys. Views are recycled through a
 * ChapterHolder held as the row tag.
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

public class ChapterListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public ChapterListAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChapterHolder holder;
		if (convertView == null) {

			holder = new ChapterHolder(this);
			// Shares the shelf directory layout, so the ids below are that layout's name and page
			// views.
			convertView = inflater.inflate(R.layout.bookshelfdirectoryview, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.bookshelfdviewbookname);
			holder.pagesView = (TextView) convertView.findViewById(R.id.bookshelfdviewbookpages);

		} else {

			holder = (ChapterHolder) convertView.getTag();

		}

		String name = StringUtil.toStringOrEmpty(((Map) items.get(position)).get("chaptername"));
		String page = StringUtil.toStringOrEmpty(((Map) items.get(position)).get("chapterpage"));

		holder.nameView.setText(name);
		// The page number is wrapped in "第…页". For example, "12" shows as "第12页", and a missing
		// value shows "第页".
		holder.pagesView.setText("第" + page + "页");

		// Tagging on every call keeps the recycle branch working.
		convertView.setTag(holder);

		return convertView;
	}
}
