/*
 * Single callback that ListViewWithFlush calls when a pull is released past its threshold.
 */
package com.lorranix.ddlib.beida.listview.ui;

/**
 * 下拉刷新回调
 */
public interface OnRefreshListener {
	void onRefresh();
}
