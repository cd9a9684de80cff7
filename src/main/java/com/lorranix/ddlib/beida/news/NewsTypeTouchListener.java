/*
 * On finger-up over the back button, clears Common.pendingItems, finishes this NewsType and
 * applies the slide transition.
 */
package com.lorranix.ddlib.beida.news;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;

class NewsTypeTouchListener implements View.OnTouchListener {
	final NewsType owner;

	NewsTypeTouchListener(NewsType owner) {
		this.owner = owner;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.newstypeback) {
			// Clearing the whole list, rather than removing only this activity, leaves no entries
			// for a later ActivityFinisher.finishAll to finish.
			Common.pendingItems.clear();
			owner.finish();
			Common.applySlideInTransition(owner);
			return true;
		}

		return false;
	}

}
