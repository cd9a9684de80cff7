/*
 * Finishes the PCenter activity when the pcenterback view is clicked; clicks on views with any
 * other id are ignored.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.view.View;

import com.lorranix.ddlib.beida.R;

class PCenterBackClickListener implements View.OnClickListener {

	final PCenter center;

	PCenterBackClickListener(PCenter pCenter) {
		center = pCenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pcenterback:
			center.finish();
			break;
		default:
			break;
		}
	}

}
