/*
 * Empties the DocSearch keyword box when a touch ends within 60 pixels of the view's right edge,
 * where the clear icon sits.
 */
package com.lorranix.ddlib.beida.doc;

import android.view.MotionEvent;
import android.view.View;

class DocSearchClearTouchListener implements View.OnTouchListener {
	final DocSearch search;
	
	DocSearchClearTouchListener(DocSearch search){
		this.search = search;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		
		switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				// For a 300-pixel-wide box, a lift past x 240 clears the text and returns true;
				// other touches return false.
				int touchable = view.getWidth() - 60;
				if ((int)event.getX() > touchable) {
					search.keywordInput.setText("");
					result = true;
				}
				break;
				
			default:
				break;
		}
		
		return result;
	}
}
