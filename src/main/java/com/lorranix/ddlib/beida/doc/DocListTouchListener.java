/*
 * Handles touches on DocList buttons once the finger lifts: home finishes every pending screen,
 * back leaves the list, and id 200 loads the next page.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.camera.CaptureActivity;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

class DocListTouchListener implements View.OnTouchListener {
	final DocList list;
	
	DocListTouchListener(DocList list){
		this.list = list;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			// Any finger-up returns true, even on an unmatched view id; other actions return
			// false.
			result = true;
			
			switch(view.getId()){
				case R.id.doclisthome: // 主界面
					ActivityFinisher.finishAll(Common.pendingItems);
					break;
					
				case R.id.doclistback: // 返回
					Common.pendingItems.remove(list);
					
					// When the list was opened from a scan, going back reopens CaptureActivity
					// with the same extras before this screen finishes.
					if(list.extras.getBoolean("KEY_ISSCAN")){
						Intent intent = new Intent();
						intent.setClass(list, CaptureActivity.class);
						intent.putExtras(list.extras);
						list.startActivity(intent);
					}
					
					list.finish();
					break;
					
				case 200: // 下一页
					// The page number is raised before loadPage runs, so page 1 becomes 2 for the
					// request.
					list.currentPage++;
					list.loadPage();
					break;
			}
		}
		
		return result;
	}
}
