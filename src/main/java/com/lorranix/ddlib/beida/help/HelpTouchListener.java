/*
 * Finishes the help activity when a touch on the view lifts, and returns true for every event so
 * the view consumes the whole touch.
 */
package com.lorranix.ddlib.beida.help;

import android.view.MotionEvent;
import android.view.View;

class HelpTouchListener implements View.OnTouchListener{

	final Help helpActivity;
	HelpTouchListener(Help h){
		helpActivity = h;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			helpActivity.finish();
		}
		return true;
	}
}
