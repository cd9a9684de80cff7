/*
 * Adapter for a two-column bookshelf where each list element is one row holding two books. The
 * left book uses the plain keys and the right book uses the same keys suffixed with "1". Each side
 * gets a name, a cover Drawable and a progress bar set from page count and read state. Both covers
 * share one BookshelfTouchListener, which tells the sides apart by view id and writes
 * Common.shelfColumn. A side with an empty name is hidden.
 */
package com.lorranix.ddlib.beida.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.offline.ProgressBarUI;

import java.util.List;
import java.util.Map;

public class BookshelfAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public BookshelfAdapter(Context context, List items) {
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

	// 左侧封面的ID，右侧封面为其加1
	int idBase = 1000;
	
	/**
	 * A single listener serves every cover, and it reads idBase to tell the sides apart.
	 */
	private View.OnTouchListener touchListener = new BookshelfTouchListener(this);

	public View getView(int position, View convertView, ViewGroup parent) {
		BookshelfHolder holder;
		if (convertView == null) {

			holder = new BookshelfHolder(this);
			convertView = inflater.inflate(R.layout.bookshelfview, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.bookshelfbookname);
			holder.name1View = (TextView) convertView.findViewById(R.id.bookshelfbookname1);
			holder.progressView = (ProgressBarUI) convertView.findViewById(R.id.bookshelfprogress);
			holder.progress1View = (ProgressBarUI) convertView.findViewById(R.id.bookshelfprogress1);
			holder.coverView = (LinearLayout) convertView.findViewById(R.id.bookshelfcover);
			holder.cover1View = (LinearLayout) convertView.findViewById(R.id.bookshelfcover1);

		} else {

			holder = (BookshelfHolder) convertView.getTag();

		}

		// An empty name marks an empty slot and drives the visibility checks below.
		String name = StringUtil.toStringOrEmpty(((Map) items.get(position)).get("bookname"));
		String name1 = StringUtil.toStringOrEmpty(((Map) items.get(position)).get("bookname1"));
		// Covers are stored as Drawables in the Map; a missing key gives a null background.
		Drawable cover = (Drawable) ((Map) items.get(position)).get("bookcover");
		Drawable cover1 = (Drawable) ((Map) items.get(position)).get("bookcover1");
		// The page count becomes the bar's maximum and the state its progress. For example, 300
		// pages with a state of 120 fills the bar to 120 of 300.
		int pages = StringUtil.toInt(((Map) items.get(position)).get("bookpages"));
		int pages1 = StringUtil.toInt(((Map) items.get(position)).get("bookpages1"));
		int state = StringUtil.toInt(((Map) items.get(position)).get("bookstate"));
		int state1 = StringUtil.toInt(((Map) items.get(position)).get("bookstate1"));

		holder.nameView.setText(name);
		holder.name1View.setText(name1);
		
		holder.coverView.setBackgroundDrawable(cover);
		// Every row gets the same two ids, so the id tells only left or right, not which row. For
		// example, left gives 1000 − 1000 = 0, so shelfColumn becomes "", and right gives 1001 −
		// 1000 = 1, so it becomes "1".
		holder.coverView.setId(idBase);
		holder.coverView.setOnTouchListener(touchListener);
		
		holder.cover1View.setBackgroundDrawable(cover1);
		holder.cover1View.setId(idBase + 1);
		holder.cover1View.setOnTouchListener(touchListener);
		
		holder.progressView.setMax(pages);
		holder.progressView.setProgress(state);
		holder.progressView.textMode = 0;

		holder.progress1View.setMax(pages1);
		holder.progress1View.setProgress(state1);
		holder.progress1View.textMode = 0;

		// Both branches set visibility because a recycled row keeps its last state. INVISIBLE
		// keeps the slot's space, so the right book stays in its column.
		if (name.length() == 0) {
			holder.progressView.setVisibility(View.INVISIBLE);
			holder.coverView.setVisibility(View.INVISIBLE);
		} else {
			holder.progressView.setVisibility(View.VISIBLE);
			holder.coverView.setVisibility(View.VISIBLE);
		}

		// Same rule for the right side, checked independently, so either side or both can be
		// hidden.
		if (name1.length() == 0) {
			holder.progress1View.setVisibility(View.INVISIBLE);
			holder.cover1View.setVisibility(View.INVISIBLE);
		} else {
			holder.progress1View.setVisibility(View.VISIBLE);
			holder.cover1View.setVisibility(View.VISIBLE);
		}

		convertView.setTag(holder);

		return convertView;
	}
}
