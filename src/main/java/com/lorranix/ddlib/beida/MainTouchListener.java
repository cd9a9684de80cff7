/*
 * Touch handler for the splash root layout. On ACTION_DOWN it clears autoEnter, so the pending
 * AutoEnterTask does nothing, and opens Activation at once.
 */
package com.lorranix.ddlib.beida;

import android.view.MotionEvent;
import android.view.View;

class MainTouchListener implements View.OnTouchListener {

	final DdlibMain activity;

	MainTouchListener(DdlibMain mainActivity) {
		this.activity = mainActivity;
	}

	public boolean onTouch(View v, MotionEvent event) {

		boolean used = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			activity.autoEnter = false;
			try {
				activity.openActivation();
			} catch (Exception e) {
			}
			used = true;

		}

		// Only the down event is consumed; every other action returns false.
		return used;

	}

}
