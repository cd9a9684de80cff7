/*
 * Sets the static Common.deleteTouched flag on every touch event a delete icon receives, without
 * consuming the event.
 */
package com.lorranix.ddlib.beida.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.common.Common;

/**
 * Touching the delete icon sets Common.deleteTouched.
 */
class BookmarkTouchListener implements View.OnTouchListener
{
	final BookmarkListAdapter adapter;

	BookmarkTouchListener( BookmarkListAdapter adapter )
	{
		this.adapter = adapter;
	}

	/**
	 * Runs for each event of a gesture; returning false lets the view and its parents still handle
	 * the touch.
	 */
	public boolean onTouch( View v, MotionEvent event )
	{
		Common.deleteTouched = true;
		return false;
	}
}
