/*
 * Shows one doclistview row per map: a document name, then either a copy count with a visible flag
 * icon or a publish date. getView inflates and tags a row only when none is recycled, then sets
 * the name, the second text and the flag's visibility from the map at that position on every bind,
 * so a recycled row takes the new row's values.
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

public class DocListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public DocListAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * 获取总条数
	 */
	public int getCount() {
		return items.size();
	}

	/**
	 * 获取位置信息
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * 获取ID
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 呈现View内容
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		DocViewHolder viewHolder = null;
		
		// A fresh row is inflated, its children looked up once, and the holder stored as its tag
		// for later reuse.
		if( convertView == null )
		{
			viewHolder = new DocViewHolder(this);
			
			convertView = inflater.inflate(R.layout.doclistview, null);
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.doc_img);
			viewHolder.flagView = (ImageView)convertView.findViewById(R.id.doc_jj);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.doc_name);
			viewHolder.nameView.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.nameView.setSingleLine(false);  
			viewHolder.nameView.setMaxLines(2);
			viewHolder.publishDateView = (TextView)convertView.findViewById(R.id.doc_publishdate);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (DocViewHolder)convertView.getTag();
		}
		
		String sDocName = StringUtil.toStringOrEmpty(((Map)items.get(position)).get("doc_name"));
		viewHolder.nameView.setText(sDocName);
		
		// doc_c must be non-null, since toString is called on it directly. Its parsed count picks
		// the row kind: "3" shows the flag and a count of 3, while "1" or "0" hides the flag and
		// shows doc_publishdate instead.
		int nCount = StringUtil.parseIntOrZero(((Map)items.get(position)).get("doc_c").toString());
		
		if (nCount > 1) {
			viewHolder.flagView.setVisibility(View.VISIBLE);
			viewHolder.publishDateView.setText("共"+ nCount + "本");	
		} else {
			// INVISIBLE rather than GONE keeps the flag's space in the layout.
			viewHolder.flagView.setVisibility(View.INVISIBLE);
			viewHolder.publishDateView.setText("出版日期："+StringUtil.toStringOrEmpty(((Map)items.get(position)).get("doc_publishdate")));
		}
		
		convertView.setTag(viewHolder);
		return convertView;
	}
}
