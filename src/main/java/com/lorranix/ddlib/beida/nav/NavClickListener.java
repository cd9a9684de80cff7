/*
 * A single listener for the screen. The help button opens Help; any other view is stored in
 * nav.clickedView before openSelectedActivity is called.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Intent;
import android.view.View;

import com.lorranix.ddlib.beida.help.Help;

/**
 * 帮助按钮打开帮助，功能项打开对应界面
 */
class NavClickListener implements View.OnClickListener {
	final Nav nav;

	NavClickListener(Nav nav) {
		this.nav = nav;
	}

	@Override
	public void onClick(View v) {
		if (v == nav.helpButton) {
			nav.startActivity(new Intent(nav, Help.class));
		} else {
			nav.clickedView = v;
			nav.openSelectedActivity();
		}
	}
}
