/*
 * On a pull-to-refresh, starts a NewsListRefreshTask for the list. The task resets page to 1 and
 * refills the NewsList it reaches through this listener's owner field.
 */
package com.lorranix.ddlib.beida.news;

import com.lorranix.ddlib.beida.listview.ui.ListViewWithFlush;
import com.lorranix.ddlib.beida.listview.ui.OnRefreshListener;

class NewsListRefreshListener implements OnRefreshListener {
	final NewsList owner;
	private final ListViewWithFlush flush;

	NewsListRefreshListener(NewsList owner, ListViewWithFlush flush) {
		this.owner = owner;
		this.flush = flush;

	}

	@Override
	public void onRefresh() {
		new NewsListRefreshTask(this, flush).execute(new Void[0]);
	}

}
