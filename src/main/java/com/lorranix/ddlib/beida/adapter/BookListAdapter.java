/*
 * Adapter that shows one book per row. Each list element is a Map read by the keys book_title,
 * book_author and book_publishDate, and each value is turned into text with
 * StringUtil.toStringOrEmpty. Views are recycled: a new row is inflated and its children are
 * stored in a BookHolder, and that holder is kept as the view's tag.
 */
package com.lorranix.ddlib.beida.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.List;
import java.util.Map;

public class BookListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List books;

	public BookListAdapter(Context context, List books) {
		this.inflater = LayoutInflater.from(context);
		this.books = books;

	}

	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return books.size();
	}

	public Object getItem(int position) {
		// Returns null for every position, so callers read the row Map from their own list.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		BookHolder holder;

		// A null convertView means a fresh row: inflate the layout and look up its children once.
		if (convertView == null) {

			holder = new BookHolder(this);
			convertView = inflater.inflate(R.layout.booklistview, null);
			holder.coverView = (ImageView) convertView.findViewById(R.id.book_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.book_title);
			// The title wraps to at most two lines, and longer text ends in an ellipsis.
			holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
			holder.titleView.setSingleLine(false);
			holder.titleView.setMaxLines(2);
			holder.authorView = (TextView) convertView.findViewById(R.id.book_author);
			holder.publishDateView = (TextView) convertView.findViewById(R.id.book_publishdate);

		} else {

			// A recycled row always has a holder, because every call sets the tag before
			// returning.
			holder = (BookHolder) convertView.getTag();

		}

		// Each element must be a Map, or the cast throws ClassCastException.
		String title = StringUtil.toStringOrEmpty(((Map) books.get(position)).get("book_title"));

		holder.titleView.setText(title);
		holder.authorView.setText("作者：" + StringUtil.toStringOrEmpty(((Map) books.get(position)).get("book_author")));
		holder.publishDateView.setText("出版日期："
				+ StringUtil.toStringOrEmpty(((Map) books.get(position)).get("book_publishDate")));

		// Setting the tag on every call keeps it present for the recycle branch above.
		convertView.setTag(holder);

		return convertView;
	}

}
