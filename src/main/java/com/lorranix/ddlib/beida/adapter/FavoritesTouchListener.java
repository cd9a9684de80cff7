/*
 * Flags a touch on a favourites delete icon through the static Common.deleteTouched, leaving the
 * event unconsumed.
 */
package com.lorranix.ddlib.beida.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.common.Common;

/**
 * Touching the delete icon sets Common.deleteTouched.
 */
class FavoritesTouchListener implements View.OnTouchListener
{
	final FavoritesListAdapter adapter;

	FavoritesTouchListener( FavoritesListAdapter adapter )
	{
		this.adapter = adapter;
	}

	/**
	 * Runs for every event of a gesture; returning false lets the view and its parents still
	 * handle it.
	 */
	public boolean onTouch( View v, MotionEvent event )
	{
		Common.deleteTouched = true;
		return false;
	}
}
