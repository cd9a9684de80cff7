/*
 * Adapter for news rows where each element is a String of the form "title;date", split on ';'. The
 * title is cleaned and truncated. The date is shown unless the constructor flag hides it for the
 * whole list. Rows are recycled through a NewsHolder kept as the view tag.
 */
package com.lorranix.ddlib.beida.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	/**
	 * Fixed for the adapter's life; it hides or shows the date on every row alike.
	 */
	private boolean hidePublishDate;

	public NewsListAdapter(Context context, List items, boolean hidePublishDate) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.hidePublishDate = hidePublishDate;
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

		NewsHolder holder;
		if (convertView == null) {

			holder = new NewsHolder(this);
			convertView = inflater.inflate(R.layout.newslistview, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.news_title);
			holder.coverView = (ImageView) convertView.findViewById(R.id.news_img);
			holder.dateView = (TextView) convertView.findViewById(R.id.news_date);

		} else {

			holder = (NewsHolder) convertView.getTag();

		}

		// Takes the part before the first ';', cleans it, and truncates it with a limit of 15 and
		// the ". . ." suffix.
		String title = StringUtil.truncate(StringUtil.cleanText(((String) items.get(position)).split(";")[0]), 15,
				". . .");
		holder.titleView.setText(title);

		// 为true时隐藏发布日期
		if (hidePublishDate) {

			// GONE also frees the date's space. Recycled rows get the state reset in both
			// branches.
			holder.dateView.setVisibility(View.GONE);

		} else {

			// Needs text after a ';'. A string with no ';', or one ending in ';', splits to one
			// element, because trailing empties are dropped, and index 1 throws
			// ArrayIndexOutOfBoundsException.
			String date = StringUtil.cleanText(((String) items.get(position)).split(";")[1]);
			holder.dateView.setText("发布日期：" + date);

			holder.dateView.setVisibility(View.VISIBLE);

		}

		convertView.setTag(holder);

		return convertView;
	}
}
