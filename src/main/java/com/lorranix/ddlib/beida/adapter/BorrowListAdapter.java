/*
 * Shows one borrowlistview row per map, with a book title and a labelled call number. getView
 * inflates a row only when none is recycled, caches its views in a BorrowViewHolder kept as the
 * row's tag, and refills the text on every bind from the map at that position.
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

public class BorrowListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Held by reference, so getCount follows later changes to the caller's list; elements must be
	 * Maps.
	 */
	private List items;
	
	public BorrowListAdapter(Context context, List items)
	{
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	public int getCount()
	{
		return items.size();
	}
	
	public Object getItem( int position )
	{
		return null;
	}
	
	public long getItemId( int position )
	{
		return 0;
	}
	
	public View getView( int position, View convertView, ViewGroup parent )
	{
		BorrowViewHolder viewHolder = null;
		
		// Only a fresh row is inflated and searched for its children; a recycled row brings its
		// holder back through getTag.
		if( convertView == null )
		{
			viewHolder = new BorrowViewHolder(this);
			
			convertView = inflater.inflate(R.layout.borrowlistview, null);
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.dqjy_title);
			// Long titles wrap to at most two lines and end with an ellipsis beyond that.
			viewHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.titleView.setSingleLine(false);  
			viewHolder.titleView.setMaxLines(2);
			viewHolder.coverView = (ImageView)convertView.findViewById(R.id.dqjy_img);
			viewHolder.callNoView = (TextView)convertView.findViewById(R.id.dqjy_callno);
		}
		else
		{
			viewHolder = (BorrowViewHolder)convertView.getTag();
		}

		// Texts come from the dqjy_bookname and dqjy_callno keys of the row's map.
		String sBookName = StringUtil.toStringOrEmpty(((Map)items.get(position)).get("dqjy_bookname"));
		viewHolder.titleView.setText(sBookName);
		String sCallNo = StringUtil.toStringOrEmpty(((Map)items.get(position)).get("dqjy_callno"));
		viewHolder.callNoView.setText("索书号："+ sCallNo);

		convertView.setTag(viewHolder);
		return convertView;
	}
}
