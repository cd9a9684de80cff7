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
		// Both tabs swap their highlight drawables and clear the history before loading their own
		// list.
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
			// Any other view is a module entry; its text is matched against each SearchModule
			// name.
			view.setBackgroundDrawable(null);
			search.selectedView = (TextView)view;
			
			search.resetHighlights();
			search.highlightSelected();
			
			Iterator<SearchModule> iterator = search.schools.iterator();
			while(iterator.hasNext()){
				SearchModule url = iterator.next();
				
				if (url.getShowName().equals(search.selectedView.getText().toString())) {
					search.typeId = url.getTypeId();
					
					// Type "80" opens DocList and every other type opens BookList, with the same
					// extras.
					if(url.getTypeId().equals("80")){
						search.intent.setClass(search, DocList.class);
						
					} else {
						search.intent.setClass(search, BookList.class);
					}
					
					search.extras.putString("KEY_SEARCHURL", url.getSearchUrl());
					search.extras.putString("KEY_SHOWNAME", url.getShowName());
					search.extras.putString("KEY_TYPE_T", url.getTypeId());
					
					// The loop does not stop here, so every module with a matching name is opened.
					search.loadSpinners(url); // Open module
				}
			}
		}
	}
}
