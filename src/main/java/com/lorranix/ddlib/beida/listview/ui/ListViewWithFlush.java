/*
 * Adds a pull-to-refresh header to a ListView. A touch that starts while the first row is visible
 * is tracked, and the header grows as the finger moves down. A release past REFRESH_DISTANCE calls
 * the listener, and the list stays refreshing until onRefreshComplete resets the header. The
 * scroll callback records the first visible row.
 */
package com.lorranix.ddlib.beida.listview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新的列表：带一个表头，下拉超过一定距离后松开即调用OnRefreshListener
 */
public class ListViewWithFlush extends ListView implements AbsListView.OnScrollListener {

	/** 下拉超过此距离（像素）松开后刷新 */
	private static final int REFRESH_DISTANCE = 80;

	/** 当前第一个可见行，翻页后用它恢复位置 */
	public int selectedIndex = 0;

	private TextView header;
	private OnRefreshListener refreshListener;
	/**
	 * -1 means the current gesture is not tracked as a pull.
	 */
	private float startY = -1;
	private boolean refreshing = false;

	public ListViewWithFlush(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 10, 0, 10);
		header.setText("下拉刷新");
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 刷新结束，表头恢复原状
	 */
	public void onRefreshComplete() {
		refreshing = false;
		header.setPadding(0, 10, 0, 10);
		header.setText("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !refreshing) {
				int distance = (int) (ev.getY() - startY);
				// The header grows by half the drag: a 100-pixel drag gives a top padding of 10 +
				// 50 = 60.
				header.setPadding(0, 10 + Math.max(distance / 2, 0), 0, 10);
				header.setText(distance > REFRESH_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && !refreshing && ev.getY() - startY > REFRESH_DISTANCE && refreshListener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				refreshListener.onRefresh();
			} else if (!refreshing) {
				// A short pull or a tap resets the header without calling the listener.
				onRefreshComplete();
			}
			startY = -1;
			break;
		}
		// Every event still reaches ListView, so ordinary scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		selectedIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
