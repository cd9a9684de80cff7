/*
 * Handles clicks on the DocSearch screen. The two tab views swap their backgrounds, clear the
 * history and then request either my-search or browse data. Any other view is taken as a module
 * label: it is highlighted and matched by shown name against search.modules, and the match fills
 * the intent class and extras used to open that module and load its spinners.
 */
package com.lorranix.ddlib.beida.doc;

import android.view.View;
import android.widget.TextView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.book.BookList;
import com.lorranix.ddlib.beida.model.SearchModule;

import java.util.Iterator;

class DocSearchClickListener implements View.OnClickListener {
	final DocSearch search;
	
	DocSearchClickListener(DocSearch search){
		this.search = search;
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.docsearch_mysearch) {
			search.mySearchView.setBackgroundDrawable(search.resources.getDrawable(R.drawable.centeryes));
			search.myBrowseView.setBackgroundDrawable(search.resources.getDrawable(R.drawable.centerno));
			search.clearHistory();
			
			search.requestMySearch();
			
		} else if (view.getId() == R.id.docsearch_mybrowse) {
			search.mySearchView.setBackgroundDrawable(search.resources.getDrawable(R.drawable.centerno));
			search.myBrowseView.setBackgroundDrawable(search.resources.getDrawable(R.drawable.centeryes));
			search.clearHistory();

			search.requestBrowse();
			
		} else {
			view.setBackgroundDrawable(null);
			// Every other clicked view is cast to TextView, and its text is what the modules are
			// matched against.
			search.selectedView = (TextView)view;
			
			search.resetHighlights();
			search.highlightSelected();
			
			Iterator<SearchModule> iterator = search.modules.iterator();
			while(iterator.hasNext()){
				SearchModule module = iterator.next();
				
				// Each module whose shown name equals the label text is applied, so with duplicate
				// names the last match sets typeId, the intent class and the extras.
				if (module.getShowName().equals(search.selectedView.getText().toString())) {
					search.typeId = module.getTypeId();
					
					// Type id "80" opens DocList; every other type opens BookList.
					if(module.getTypeId().equals("80")){
						search.intent.setClass(search, DocList.class);
						
					} else {
						search.intent.setClass(search, BookList.class);
					}
					
					search.extras.putString("KEY_SEARCHURL", module.getSearchUrl());
					search.extras.putString("KEY_SHOWNAME", module.getShowName());
					search.extras.putString("KEY_TYPE_T", module.getTypeId());
					
					search.loadSpinners(module); // Open module
				}
			}
		}
	}
}
