/*
 * Routes clicks from the Advice screen's two buttons: submit validates and sends, back closes the
 * screen, and other ids are ignored.
 */
package com.lorranix.ddlib.beida.advice;

import android.view.View;

import com.lorranix.ddlib.beida.R;

class ButtonClickListener implements View.OnClickListener {

	final Advice advice;

	ButtonClickListener(Advice advice) {
		this.advice = advice;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addadvicesubmit:// 提交
			advice.checkAndSubmit();
			break;
		case R.id.addadviceback:// 返回
			advice.finish();
			break;
		}
	}
}
