/*
 * Touch handler for the back and home buttons of BookDirectoryRead. Back removes this activity
 * from Common.pendingItems and finishes it; home passes the whole list to
 * ActivityFinisher.finishAll.
 */
package com.lorranix.ddlib.beida.offline;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

/**
 * 图书分类阅读页 操作监听
 */
class DirectoryTouchListener implements View.OnTouchListener{
	
	final BookDirectoryRead activity;
	
	DirectoryTouchListener(BookDirectoryRead activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		// Only ACTION_UP is acted on and consumed; every other action returns false, so it is
		// handled as usual.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v.getId() == R.id.bookshelfdirectoryback) {
				Common.pendingItems.remove(activity);
				activity.finish();
			}
			if(v.getId() == R.id.bookshelfdirectoryhome){
				ActivityFinisher.finishAll(Common.pendingItems);
			}
		}else{
			result = false;
		}
		return result;
	}

}
