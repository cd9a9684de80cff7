/*
 * Shows a search history as one mysearchlistview row per map: search type, keyword, result count
 * and date, each behind a label. Rows are recycled via a SearchHolder kept as the view's tag, and
 * every bind rewrites all four texts from the map at that position.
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

public class SearchListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	
	public SearchListAdapter(Context context, List items)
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
		SearchHolder holder = null;
		
		// A fresh row is inflated and its four children looked up once; a recycled row returns its
		// holder from getTag.
		if( convertView == null )
		{
			holder = new SearchHolder(this);
			
			convertView = inflater.inflate(R.layout.mysearchlistview, null);
			holder.typeView = (TextView)convertView.findViewById(R.id.mysearch_typeID);
			holder.keywordView = (TextView)convertView.findViewById(R.id.mysearch_keyword);
			holder.keywordView.setEllipsize(TextUtils.TruncateAt.END);
			holder.keywordView.setSingleLine(false);  
			holder.keywordView.setMaxLines(2);
			holder.countView = (TextView)convertView.findViewById(R.id.mysearch_num);
			holder.dateView = (TextView)convertView.findViewById(R.id.mysearch_date);
		}
		else
		{
			holder = (SearchHolder)convertView.getTag();
		}

		// typeName, keyword, returnNum and createDate must all be non-null in each map, since
		// toString is called on them directly.
		holder.typeView.setText("搜索选项："+ ((Map)items.get(position)).get("typeName").toString());
		holder.keywordView.setText("搜索内容："+ ((Map)items.get(position)).get("keyword").toString());
		holder.countView.setText("搜索条数："+ ((Map)items.get(position)).get("returnNum").toString());
		String strCreateDate = ((Map)items.get(position)).get("createDate").toString();
		// 去掉日期中小数点后的部分
		if (strCreateDate.length() > 1 && strCreateDate.indexOf(".") >= 0) {
			strCreateDate = strCreateDate.substring(0, strCreateDate.indexOf("."));
		}
		holder.dateView.setText("搜索日期：" +strCreateDate);
		
		convertView.setTag(holder);
		return convertView;
	}
	
}
