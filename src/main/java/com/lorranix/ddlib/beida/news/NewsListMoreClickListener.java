/*
 * Advances NewsList to the next page when the footer button with id 204 is clicked, then requests
 * that page.
 */
package com.lorranix.ddlib.beida.news;

import android.view.View;

class NewsListMoreClickListener implements View.OnClickListener {
	final NewsList owner;

	NewsListMoreClickListener(NewsList owner) {
		this.owner = owner;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 204:
				owner.page = (1 + owner.page);

				// Caps page at pageCount + 1. With pageCount 3, page 3 becomes 4 and stays 4 on
				// further clicks.
				if (owner.page > owner.pageCount) {
					owner.page = (1 + owner.pageCount);
				}
				owner.requestList();
				break;
		}
	}

}
