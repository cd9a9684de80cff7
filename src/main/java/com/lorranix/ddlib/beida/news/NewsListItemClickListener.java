/*
 * Opens NewsDetails for the clicked row of a NewsList.
 */
package com.lorranix.ddlib.beida.news;

import android.view.View;
import android.widget.AdapterView;

class NewsListItemClickListener implements AdapterView.OnItemClickListener{
	final NewsList owner;

	NewsListItemClickListener(NewsList owner) {
		this.owner = owner;

	}

	/**
	 * @param parent 
	 * @param view
	 * @param position
	 * @param id
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		
		// position indexes ids directly, which works because ids carries a placeholder at index 0.
		// The id is added under did to the list's own extras.
		owner.extras.putString("did", (String)owner.ids.get(position));
		// The same intent and bundle are reused, so NewsDetails also receives tid and typeName.
		owner.intent.putExtras(owner.extras);
		owner.intent.setClass(owner, NewsDetails.class);
		owner.startActivity(owner.intent);		
	}
}
