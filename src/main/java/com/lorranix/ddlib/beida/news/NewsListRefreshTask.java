package com.lorranix.ddlib.beida.news;

import android.os.AsyncTask;

import com.lorranix.ddlib.beida.listview.ui.ListViewWithFlush;

class NewsListRefreshTask extends AsyncTask<Void, Void, Void> {
	final NewsListRefreshListener owner;
	private final ListViewWithFlush flush;

	NewsListRefreshTask(NewsListRefreshListener owner, ListViewWithFlush flush) {

		this.owner = owner;
		this.flush = flush;

	}

	protected Void loadData(Void[] args) {
		owner.owner.page = 1;
		return null;
	}

	/**
	 * The old rows are cleared before page 1 is asked for again, so the reply fills the emptied
	 * list.
	 */
	protected void onLoaded(Void result) {
		owner.owner.titles.clear();
		owner.owner.ids.clear();
		owner.owner.ids.add("0000");
		owner.owner.adapter.notifyDataSetChanged();
		owner.owner.requestList();
		flush.onRefreshComplete();
	}

	/**
	 *
	 * @param params
	 * @return
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Void doInBackground(Void... params) {
		return loadData(params);
	}

	/**
	 *
	 * @param result
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Void result) {
		onLoaded(result);
	}

}
