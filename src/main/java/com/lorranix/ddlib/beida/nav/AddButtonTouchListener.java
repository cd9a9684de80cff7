/*
 * Opens the function list screen when the nav screen's add button is released, reusing the nav
 * activity's own intent, and asks for a result under request code 1.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

class AddButtonTouchListener implements View.OnTouchListener {
	final Nav nav;

	AddButtonTouchListener(Nav nav) {
		this.nav = nav;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The list opens once per tap, on release.
		if (v.getId() == nav.addButton.getId()
				&& event.getAction() == MotionEvent.ACTION_UP) {
			Intent intent = nav.getIntent();
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(nav, FunctionListActivity.class);
			nav.startActivityForResult(intent, 1);
		}
		// Consuming every event, ACTION_DOWN included, keeps the gesture coming through to
		// ACTION_UP.
		return true;
	}
}
