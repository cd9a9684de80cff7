/*
 * Shows a navigation menu as one layout_nav_functionlist_view row per map, with a function name
 * and, on most rows, an icon, a right-hand image and a background. getView reads the map first,
 * then inflates or recycles a row through a NavFunctionViewHolder kept as its tag. An fid of 0
 * draws the row as plain white text with a shadow and no images, and any other fid gets the full
 * styled row.
 */
package com.lorranix.ddlib.beida.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class NavFunctionListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public NavFunctionListAdapter(Context context, List items) {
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
		return items.get(position);
	}

	/**
	 * 获取ID
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the same drawable resource id for every position; getView applies it as the
	 * background of rows with a nonzero fid.
	 */
	public int getItemViewType(int position) {
		return R.drawable.function_list_normal;
	}

	/**
	 * 呈现View内容
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Map paraMap = (Map) items.get(position);

		// drawableID holds a drawable resource id, which is used only on rows whose fid is
		// nonzero.
		int nDrawableID = StringUtil.toInt(paraMap.get("drawableID"));

		String sFunctionName = StringUtil.toStringOrEmpty(paraMap.get("functionName"));
		int fid = StringUtil.toInt(paraMap.get("fid"));

		NavFunctionViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new NavFunctionViewHolder(this);
			// 凭借布局文件layout_nav_functionlist_view生成一个View对象
			convertView = inflater.inflate(R.layout.layout_nav_functionlist_view, null);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.layout_id_func_img);
			viewHolder.rightIconView = (ImageView) convertView.findViewById(R.id.layout_id_func_right);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.layout_id_func_name);
			viewHolder.nameView.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.nameView.setSingleLine(false);
			viewHolder.nameView.setMaxLines(2);
		} else {
			viewHolder = (NavFunctionViewHolder) convertView.getTag();
		}

		// Each branch sets background, image visibility, colour, shadow and text, because a
		// recycled row may come from the other kind. For example, fid 0 removes the background
		// (resource 0), hides both images and adds a black shadow offset 3 px right and down with
		// radius 1; fid 5 sets icon and background, and radius 0 turns the shadow off.
		if (0 == fid) {// 没有背景图片
			convertView.setBackgroundResource(0);
			viewHolder.iconView.setVisibility(View.GONE);
			viewHolder.rightIconView.setVisibility(View.GONE);
			viewHolder.nameView.setTextColor(Color.WHITE);
			viewHolder.nameView.setShadowLayer(1.0f, 3.0f, 3.0f, Color.BLACK);
			viewHolder.nameView.setText(sFunctionName);
		} else {// 有背景图片
			convertView.setBackgroundResource(getItemViewType(position));
			viewHolder.iconView.setImageResource(nDrawableID);
			viewHolder.iconView.setVisibility(View.VISIBLE);
			viewHolder.rightIconView.setVisibility(View.VISIBLE);
			viewHolder.nameView.setTextColor(Color.BLACK);
			viewHolder.nameView.setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);
			viewHolder.nameView.setText(sFunctionName);
		}

		convertView.setTag(viewHolder);
		return convertView;
	}
}
