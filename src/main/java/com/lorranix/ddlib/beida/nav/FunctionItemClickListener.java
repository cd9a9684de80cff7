/*
 * Returns the picked function's fid to the calling screen with result code 1.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 选中一个未在桌面显示的功能，带着它的fid返回导航界面；标题行与已显示的功能不处理
 */
class FunctionItemClickListener implements AdapterView.OnItemClickListener {
	final FunctionListActivity activity;

	FunctionItemClickListener(FunctionListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map item = (Map) activity.functionItems.get(position);
		// fid is unboxed, so an item without one throws NullPointerException.
		int fid = (Integer) item.get("fid");
		// isShow must not equal Integer 1, so a function already on the desktop does nothing when
		// picked.
		if (fid != 0 && !Integer.valueOf(1).equals(item.get("isShow"))) {
			Intent data = new Intent();
			data.putExtra("fid", fid);
			activity.setResult(1, data);
			activity.finish();
		}
	}
}
