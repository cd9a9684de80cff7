/*
 * Adapter for the background picker: each row shows the entry's "bj" resource as its image, and
 * shows the check mark only on the entry whose name equals owner.bgTitle. Rows use the holder
 * pattern, and the click listener changes bgTitle and calls notifyDataSetChanged to redraw them.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.List;
import java.util.Map;

class PcBackgroundListAdapter extends BaseAdapter {
	private List items = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	final PcBackgroundList owner;

	public PcBackgroundListAdapter(PcBackgroundList owner, List items,
			Context context) {
		super(); 
		this.owner = owner;
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes from the list passed in, while getView reads owner.items, so both must
		// hold the same entries for positions to match.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PcBackgroundViewHolder holder;

		// store holder for reducing lots of findViewById times
		if (convertView == null) {
			holder = new PcBackgroundViewHolder(this);
			convertView = inflater.inflate(R.layout.layout_background_view, null);

			holder.iconView = (ImageView) convertView
					.findViewById(R.id.id_background_view_img);
			holder.checkView = (ImageView) convertView
					.findViewById(R.id.id_background_view_select);
		} else {
			holder = (PcBackgroundViewHolder) convertView.getTag();
		}
		Map item = (Map) owner.items.get(position);
		int bgImgId = StringUtil.toInt(item.get("bj"));
		String bgTitle = StringUtil.toStringOrEmpty(item.get("name"));
		holder.iconView.setBackgroundResource(bgImgId);
		// Recycled rows are set either way, so a stale check mark never survives reuse.
		if (bgTitle.equals(owner.bgTitle)) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}
		convertView.setTag(holder);

		return convertView;
	}

}
