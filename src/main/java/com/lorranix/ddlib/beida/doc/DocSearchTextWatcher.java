/*
 * Shows a clear icon at the right end of the DocSearch keyword box while the box holds text, and
 * removes it when the box is empty. Only afterTextChanged does any work;
 * DocSearchClearTouchListener handles taps on that icon.
 */
package com.lorranix.ddlib.beida.doc;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.lorranix.ddlib.beida.R;

class DocSearchTextWatcher implements TextWatcher {
	final DocSearch search;
	
	DocSearchTextWatcher(DocSearch search){
		this.search = search;
	}
	
	@Override
	public void afterTextChanged(Editable text) {
		if (text.length() > 0) {
			Drawable drawable = search.resources.getDrawable(R.drawable.txt_search_clear);
			// setCompoundDrawables draws nothing without bounds, so the icon is sized to its
			// minimum width and height first.
			drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
			search.keywordInput.setCompoundDrawables(null, null, drawable, null);
		} else {
			search.keywordInput.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
