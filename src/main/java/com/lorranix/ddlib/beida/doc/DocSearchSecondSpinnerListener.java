/*
 * Keeps DocSearch.selectedRadio and baseId in step with the second spinner: the chosen item's text
 * is looked up in radioNames through findValue to get baseId.
 */
package com.lorranix.ddlib.beida.doc;

import android.view.View;
import android.widget.AdapterView;

class DocSearchSecondSpinnerListener implements AdapterView.OnItemSelectedListener {
	final DocSearch search;
	
	DocSearchSecondSpinnerListener(DocSearch search){
		this.search = search;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,	long id) {
		search.selectedRadio = parent.getSelectedItem().toString();
		search.baseId = search.findValue(search.radioNames, search.selectedRadio);
	}

	/**
	 * With nothing selected, the previous values stay in place.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
