/*
 * Shows the details of one current loan as a two-column list and lets the user ask for a renewal
 * by tapping the last row. onCreate takes the launching intent's extras and binds the buttons.
 * onStart sets the shared background and calls showDetails, which builds the rows from those
 * extras. A tap on the renewal row posts a request through an HttpTask built on the handler made
 * in the constructor, and showResult later parses responseJson and shows its result text in a
 * dialog.
 */
package com.lorranix.ddlib.beida.borrow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class BorrowDetails extends BaseListActivity {
	private Handler handler;
	private View.OnClickListener clickListener;
	String responseJson;
	private Button backButton, homeButton;
	private Bundle extras;
	private Intent intent;
	private String resultText;
	private Resources resources;
	
	/**
	 * Rows behind the list. Each map holds a label under dqjydetailsleft and a value under
	 * dqjydetailsright, matching the adapter's from-keys, and onListItemClick indexes it by list
	 * position.
	 */
	public List detailRows = null;
	
	/**
	 * 构造函数
	 */
	public BorrowDetails() {
		handler = new BorrowDetailsCallback(this,this);
		clickListener = new BorrowDetailsClickListener(this);
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindViews() {
		backButton = (Button)findViewById(R.id.dqjydetailback);
		backButton.setOnClickListener(clickListener);
		homeButton = (Button)findViewById(R.id.dqjydetailshome);
		homeButton.setOnClickListener(clickListener);
	}
	
	/**
	 * 显示借阅详细
	 */
	private void showDetails() {
		String bookName = extras.getString("bookName");
		String status = extras.getString("status");
		String	callno = extras.getString("callno");
		String mark = extras.getString("mark");
		String summary = extras.getString("summary");
		String returnDate = extras.getString("returnDate");
		String returnedDate = extras.getString("returnedDate");
		// Rebuilt on every call, so each onStart replaces the rows. A missing extra gives a null
		// value, which SimpleAdapter shows as empty text.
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
		aRow = new HashMap();
		// This last row's label is the marker onListItemClick looks for before it starts a
		// renewal.
		aRow.put("dqjydetailsleft","操作：");
		aRow.put("dqjydetailsright", "图书续借(点击此处续借)");
		detailRows.add(aRow);
		ListView lv = (ListView)findViewById(android.R.id.list);
		SimpleAdapter mAdapter = new SimpleAdapter(
				this,
				detailRows, R.layout.borrowdetailsview,
				new String[] { "dqjydetailsleft", "dqjydetailsright"},
				new int[] { R.id.dqjydetailsleft, R.id.dqjydetailsright });
		lv.setAdapter(mAdapter);
	}
	
	/**
	 * 显示反馈消息
	 */
	final void showResult() {
		TextView tv = new TextView(this);
		try {
			// The response text is wrapped as the value of a data key and read back with
			// getJSONObject, so it must itself be a JSON object with a result string; e.g.
			// {"result":"ok"} becomes {"data":{"result":"ok"}}. responseJson must be filled before
			// this method runs. On a parse error, resultText keeps its earlier value, which is
			// null the first time.
			org.json.JSONObject respData = new org.json.JSONObject("{\"data\":"+responseJson+"}");
			org.json.JSONObject data = respData.getJSONObject("data");
			resultText = StringUtil.cleanText(data.getString("result"));
		} catch(JSONException e) {
			e.printStackTrace();
		}
		tv.setText(resultText);
		tv.setGravity(Gravity.CENTER);
		new AlertDialog.Builder(this).setTitle(resources.getString(R.string.xujieqk)).setView(tv).setNegativeButton("确定",new BorrowDetailsDismissListener(this)).create().show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.borrowdetails);
		Common.pendingItems.add(this);
		intent = getIntent();
		extras = intent.getExtras();
		// A missing bundle is replaced by an empty one, so later getString calls return null
		// instead of failing on a null bundle.
		if(extras == null)
			extras = new Bundle();
		resources = getResources();
		bindViews();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l,v,position,id);
		boolean renewClicked = false;
		// Only the row whose label contains the operation marker starts a renewal, and the size
		// check skips positions past the built rows.
		if(detailRows.size()>position) {
			Map detail = (Map)detailRows.get(position);
			String key = detail.get("dqjydetailsleft").toString();
			if(key.indexOf("操作")>-1) {
				renewClicked = true;
			}
		}
		if(renewClicked) {
			String exeRenewURL = extras.getString("exeRenewURL");
			// Only an empty URL shows the cannot-renew toast.
			if(!"".equals(exeRenewURL)) {
				List nvps = new ArrayList();
				SharedPreferences settings = getSharedPreferences("KEY_UNIT_ID", Context.MODE_PRIVATE);
				// The stored unit id, or Common.dataSourceId when none is stored, is decrypted
				// with Common.getKey() before it is sent as unitid.
				String unitid = settings.getString("KEY_UNIT_ID", Common.dataSourceId);
				nvps.add(new BasicNameValuePair("unitid", CryptoUtil.decrypt(unitid,Common.getKey())));
				nvps.add(new BasicNameValuePair("t", "83"));
				nvps.add(new BasicNameValuePair("exeRenewURL",exeRenewURL));
				HttpTask task = new HttpTask(handler);
				task.post("http://opac-service.example/service/opac.json",nvps);
			} else {
				Toast.makeText(this, "此书无法续借", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The shared background is loaded only while Common.backgroundDrawable is still null, and
		// is then reused.
		if(Common.backgroundDrawable==null)
			Common.loadBackground(this);
		((RelativeLayout)findViewById(R.id.dqjydetailsid)).setBackgroundDrawable(Common.backgroundDrawable);
		// Runs on every start, so the list is rebuilt from the current extras each time the screen
		// becomes visible.
		showDetails();
	}
}
