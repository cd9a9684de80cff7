/*
 * Handles touches on DocSearch buttons once the finger lifts: back finishes the screen, and ids
 * 200 and 500 page through my-search and browse results.
 */
package com.lorranix.ddlib.beida.doc;

import android.view.MotionEvent;
import android.view.View;

import com.lorranix.ddlib.beida.R;

class DocSearchTouchListener implements android.view.View.OnTouchListener {
	final DocSearch search;
	
	DocSearchTouchListener(DocSearch search){
		this.search = search;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			// Any finger-up returns true, even on an unmatched id; other actions return false.
			result = true;
			
			switch(view.getId()){
				case R.id.docsback:
					search.finish();
					break;
					// my search
				case 200: 
					// With pageCount 0 or less the index goes back to 0; otherwise it advances, so
					// 2 becomes 3 before the request.
					if (search.pageCount <= 0) {
						search.pageIndex = 0;
					} else {
						search.pageIndex++;
					}
					search.requestMySearch();
					break;
					// my browse
				case 500: 
					// The browse button pages in the same way, using the same shared pageIndex and
					// pageCount.
					if (search.pageCount <= 0) {
						search.pageIndex = 0;
					} else {
						search.pageIndex++;
					}
					search.requestBrowse();
					break;
			}
		}
		
		return result;
	}
}
