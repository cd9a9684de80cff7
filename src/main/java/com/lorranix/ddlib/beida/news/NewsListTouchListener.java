/*
 * Handles finger-up touches on the news list's two buttons. Back removes this activity from
 * Common.pendingItems and finishes it. Home passes the whole pending list to
 * ActivityFinisher.finishAll.
 */
package com.lorranix.ddlib.beida.news;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

class NewsListTouchListener implements View.OnTouchListener {
	final NewsList owner;

	NewsListTouchListener(NewsList owner) {
		this.owner = owner;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP is consumed. Other actions return false, so the buttons still get their
		// own touch handling.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
				case R.id.newslistback:
					Common.pendingItems.remove(owner);
					owner.finish();
					break;
				case R.id.newslisthome:
					ActivityFinisher.finishAll(Common.pendingItems);
					break;
				}
			return true;
		}

		return false;
	}

}
