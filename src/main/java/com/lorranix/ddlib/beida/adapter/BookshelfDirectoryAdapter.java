/*
 * Adapter that lists shelf books one per row. Each Map supplies bookname, bookpages and bookstate,
 * and each is converted with StringUtil.toStringOrEmpty. Views are recycled through a
 * BookshelfDirectoryHolder stored as the row tag.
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

public class BookshelfDirectoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public BookshelfDirectoryAdapter(Context context, List items) {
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
		BookshelfDirectoryHolder holder;
		if (convertView == null) {

			holder = new BookshelfDirectoryHolder(this);
			convertView = inflater.inflate(R.layout.bookshelfdirectoryview, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.bookshelfdviewbookname);
			holder.pagesView = (TextView) convertView.findViewById(R.id.bookshelfdviewbookpages);

		} else {

			holder = (BookshelfDirectoryHolder) convertView.getTag();

		}

		String name = StringUtil.toStringOrEmpty(((Map) items.get(position)).get("bookname"));
		String pages = StringUtil.toStringOrEmpty(((Map) items.get(position)).get("bookpages"));
		// The state is shown as the read count, placed before the total below.
		String state = StringUtil.toStringOrEmpty(((Map) items.get(position)).get("bookstate"));

		holder.nameView.setText(name);
		// Builds the progress line from two strings. For example, state "12" and pages "300" give
		// "已阅读：12 / 总页数：300". An empty value leaves its slot blank.
		holder.pagesView.setText("已阅读：" + state + " / " + "总页数：" + pages);

		// Kept on every call so the recycle branch always finds a holder.
		convertView.setTag(holder);

		return convertView;
	}
}
