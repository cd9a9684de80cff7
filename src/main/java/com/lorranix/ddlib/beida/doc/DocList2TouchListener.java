/*
 * Handles touches on DocList2 buttons once the finger lifts: home finishes every pending screen,
 * and back drops this list from the pending list and closes it.
 */
package com.lorranix.ddlib.beida.doc;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.Common;

class DocList2TouchListener implements View.OnTouchListener{
	final DocList2 list2;
	
	DocList2TouchListener(DocList2 list2){
		this.list2 = list2;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		
		// Only the finger-up event acts, and returning true for it marks the touch as used; other
		// actions return false.
		if(event.getAction() == MotionEvent.ACTION_UP){
			result = true;
			
			switch(view.getId()){
				case R.id.doclist2home: // 主界面
					ActivityFinisher.finishAll(Common.pendingItems);
					break;
					
				case R.id.doclistback2: // 返回
					Common.pendingItems.remove(list2);
					list2.finish();
					break;
			}
		}
		
		return result;
	}
}
