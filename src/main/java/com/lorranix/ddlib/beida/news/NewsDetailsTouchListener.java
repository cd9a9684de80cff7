/*
 * Handles finger-up touches on the detail screen's two buttons. Back removes this activity from
 * Common.pendingItems and finishes it. Home passes the whole pending list to
 * ActivityFinisher.finishAll.
 */
package com.lorranix.ddlib.beida.news;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

//新闻详细页面上触摸事件监听器
class NewsDetailsTouchListener implements View.OnTouchListener {
	final NewsDetails owner;

	NewsDetailsTouchListener(NewsDetails owner) {
		this.owner = owner;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP is consumed. Other actions return false, so the button's own touch
		// handling still receives them.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.newsdetailback:
				Common.pendingItems.remove(owner);
				owner.finish();
				break;
			case R.id.newsdetailshome:
				ActivityFinisher.finishAll(Common.pendingItems);
				break;
			}
			return true;
		}

		return false;
	}

}
