/*
 * Closes the background picker when its back button is released; ACTION_UP on any view returns
 * true, while other actions return false and are left unconsumed.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;

class PcBackgroundTouchListener implements View.OnTouchListener {
	final PcBackgroundList owner;
	PcBackgroundTouchListener(PcBackgroundList owner) {
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean clicked = false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			clicked = true;
			switch (v.getId()) {
			case R.id.pcbackgroundback:
				// 返回行为
				owner.finish();
				break;
			}
		}

		return clicked;
	}
}
