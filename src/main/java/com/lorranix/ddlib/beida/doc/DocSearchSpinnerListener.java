/*
 * Keeps DocSearch.selectedType and searchType in step with the type spinner: the chosen item's
 * text is looked up in typeNames through findValue to get searchType.
 */
package com.lorranix.ddlib.beida.doc;

import android.view.View;
import android.widget.AdapterView;

class DocSearchSpinnerListener implements AdapterView.OnItemSelectedListener {
	final DocSearch search;
	
	DocSearchSpinnerListener(DocSearch search){
		this.search = search;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,	long id) {
		search.selectedType = parent.getSelectedItem().toString();
		search.searchType = search.findValue(search.typeNames, search.selectedType);
	}

	/**
	 * With nothing selected, the previous values stay in place.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
