/*
 * Consumes every touch by returning true, so the view never sees clicks, and finishes the activity
 * only on ACTION_UP.
 */
package com.lorranix.ddlib.beida.nav;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 抬起手指时关闭界面
 */
class TouchFinishListener implements View.OnTouchListener {
	final Activity activity;

	TouchFinishListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.finish();
		}
		return true;
	}
}
