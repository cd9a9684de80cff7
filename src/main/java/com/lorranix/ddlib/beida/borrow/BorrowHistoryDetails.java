/*
 * Shows a read-only details list for one borrowing-history entry, built from the extras the
 * launching intent carries. onCreate binds the buttons and the root layout. onStart applies the
 * shared background and calls showDetails, which builds seven label/value rows and hands them to a
 * SimpleAdapter on the borrowdetailsview row layout. Unlike the BorrowDetails screen, it has no
 * renewal row and sends no network request.
 */
package com.lorranix.ddlib.beida.borrow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorrowHistoryDetails extends BaseListActivity {
	private View.OnClickListener clickListener;
	private Button backButton,homeButton;
	private Bundle extras;
	private Intent intent;
	/**
	 * Cached in bindViews so onStart can set the background without another lookup. It is set only
	 * after onCreate has run.
	 */
	private RelativeLayout rootLayout;
	
	/**
	 * Label/value maps for the list rows, keyed by the same dqjydetails names that the adapter
	 * maps onto the row layout.
	 */
	public List detailRows = null;
	
	public BorrowHistoryDetails() {
        clickListener = new BorrowHistoryDetailsClickListener(this);
	}
	
	private void bindViews() {
		backButton = (Button)findViewById(R.id.lsjydetailback);
		backButton.setOnClickListener(clickListener);
		homeButton = (Button)findViewById(R.id.lsjydetailshome);
		homeButton.setOnClickListener(clickListener);
		rootLayout = (RelativeLayout)findViewById(R.id.lsjydetailsid);
	}
	
	private void showDetails() {
		String bookName = extras.getString("bookName");
		String status = extras.getString("status");
		String callno = extras.getString("callno");
		String mark = extras.getString("mark");
		String summary = extras.getString("summary");
		String returnDate = extras.getString("returnDate");
		String returnedDate = extras.getString("returnedDate");
		// Recreated on each call. An extra missing a key gives a null value, which the adapter
		// shows as empty text.
		detailRows = new ArrayList();
		Map aRow = new HashMap();
		aRow.put("dqjydetailsleft", "书名：");
		aRow.put("dqjydetailsright", bookName);
		detailRows.add(aRow);
		aRow = new HashMap();
		aRow.put("dqjydetailsleft", "状态：");
		aRow.put("dqjydetailsright",status);
		detailRows.add(aRow);
		aRow = new HashMap();
		aRow.put("dqjydetailsleft", "索书号：");
		aRow.put("dqjydetailsright",callno);
		detailRows.add(aRow);
		aRow = new HashMap();
		aRow.put("dqjydetailsleft", "条形码：");
		aRow.put("dqjydetailsright",mark);
		detailRows.add(aRow);
		aRow = new HashMap();
		aRow.put("dqjydetailsleft", "摘要：");
		aRow.put("dqjydetailsright",summary);
		detailRows.add(aRow);
		aRow = new HashMap();
		aRow.put("dqjydetailsleft", "应还日期：");
		aRow.put("dqjydetailsright",returnDate);
		detailRows.add(aRow);
		aRow = new HashMap();
		aRow.put("dqjydetailsleft", "归还日期：");
		aRow.put("dqjydetailsright",returnedDate);
		detailRows.add(aRow);
		ListView lv = (ListView)findViewById(android.R.id.list);
		SimpleAdapter mAdapter = new SimpleAdapter(this, detailRows, R.layout.borrowdetailsview,new String[] { "dqjydetailsleft", "dqjydetailsright"},new int[] { R.id.dqjydetailsleft, R.id.dqjydetailsright });
		lv.setAdapter(mAdapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.borrowhistorydetails);       
		Common.pendingItems.add(this);
        intent = getIntent();
		extras = intent.getExtras();
		// A missing bundle becomes an empty one, so showDetails gets nulls rather than failing on
		// a null bundle.
		if(extras == null)
			extras = new Bundle();
		bindViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(Common.backgroundDrawable==null)
			Common.loadBackground(this);
		rootLayout.setBackgroundDrawable(Common.backgroundDrawable);
		// Runs on every start, so returning to this screen rebuilds the rows and a fresh adapter.
		showDetails();
	}
}
