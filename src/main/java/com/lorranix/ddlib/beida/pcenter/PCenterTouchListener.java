/*
 * Routes touch releases on PCenter's menu views to actions. pc_active calls
 * PCenter.onActivateClick, and each other listed id starts another activity by retargeting
 * PCenter's own launch intent. Views with unlisted ids do nothing.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.borrow.BorrowHistoryList;
import com.lorranix.ddlib.beida.borrow.BorrowList;
import com.lorranix.ddlib.beida.borrow.ReserveInfoList;

class PCenterTouchListener implements View.OnTouchListener {

	final PCenter center;

	PCenterTouchListener(PCenter pCenter) {
		center = pCenter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acting only on ACTION_UP means a press fires once, when the finger lifts, not on down
		// and move events too.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.pc_bg_t:// 设置背景
				// getIntent returns the intent PCenter was started with, so any extras it already
				// holds travel to the target screen.
				intent = center.getIntent();
				intent.setClass(center, PcBackgroundSetting.class);
				center.startActivity(intent);
				break;
			case R.id.pc_active:// 激活
				center.onActivateClick();
				break;
			case R.id.pc_dqjy:// 当前借阅
				intent = center.getIntent();
				Bundle bundle = new Bundle();
				// Only BorrowList gets the KEY_ISPCENTER extra, passed as the string "true" rather
				// than a boolean.
				bundle.putString("KEY_ISPCENTER", "true");
				intent.putExtras(bundle);
				intent.setClass(center, BorrowList.class);
				center.startActivity(intent);
				break;
			case R.id.pc_lsjy:// 历史借阅
				intent = center.getIntent();
				intent.setClass(center, BorrowHistoryList.class);
				center.startActivity(intent);
				break;
			case R.id.pc_yylb:// 预约列表
				intent = center.getIntent();
				intent.setClass(center, ReserveInfoList.class);
				center.startActivity(intent);
				break;
			case R.id.pc_wdsc:// 我的收藏
				intent = center.getIntent();
				intent.setClass(center, MyFavorites.class);
				center.startActivity(intent);
				break;
			case R.id.pc_unitChange:// 切换单位
				intent = center.getIntent();
				intent.setClass(center, PcUnitList.class);
				center.startActivity(intent);
				break;
			}
		}
		// Returning true consumes every event, including ACTION_DOWN, so the view keeps getting
		// the rest of the gesture.
		return true;
	}

}
