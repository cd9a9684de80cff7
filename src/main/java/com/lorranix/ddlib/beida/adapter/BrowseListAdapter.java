/*
 * Shows one mybrowselistview row per map, with a labelled type name above a labelled title. Rows
 * are recycled through a BrowseViewHolder kept as the view's tag, and each bind rewrites both
 * texts from the map at that position.
 */
package com.lorranix.ddlib.beida.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.beida.R;

import java.util.List;
import java.util.Map;

public class BrowseListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List items;
	
	public BrowseListAdapter(Context context, List items)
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
		BrowseViewHolder viewHolder = null;
		
		// Only a fresh row is inflated and searched for its children; a recycled one returns its
		// holder from getTag.
		if( convertView == null )
		{
			viewHolder = new BrowseViewHolder(this);
			
			convertView = inflater.inflate(R.layout.mybrowselistview, null);
			viewHolder.typeView = (TextView)convertView.findViewById(R.id.mybrowse_typeID);
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.mybrowse_title);
			viewHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.titleView.setSingleLine(false);  
			viewHolder.titleView.setMaxLines(2);
		}
		else
		{
			viewHolder = (BrowseViewHolder)convertView.getTag();
		}

		// Each map must hold non-null typeName and title values, since toString is called on them
		// directly.
		viewHolder.typeView.setText("选项："+ ((Map)items.get(position)).get("typeName").toString());
		viewHolder.titleView.setText("标题："+ ((Map)items.get(position)).get("title").toString());
		
		convertView.setTag(viewHolder);
		return convertView;
	}
}
