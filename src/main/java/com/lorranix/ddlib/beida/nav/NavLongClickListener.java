/*
 * On a long click, records the pressed view as the Nav's selected view and shows the Nav's popup.
 */
package com.lorranix.ddlib.beida.nav;

import android.view.View;
import android.widget.TextView;

/**
* 长按监听
*/
class NavLongClickListener implements View.OnLongClickListener {
	final Nav nav;

	NavLongClickListener(Nav nav) {
		this.nav = nav;
	}

	/**
	 *
	 * @param v
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		// The cast fails on any view that is not a TextView. The field is set before showPopup so
		// the popup can use it.
		nav.selectedView = (TextView) v;
		nav.showPopup();
		
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}

}
