/*
 * Shows one reservation, passed in through Intent extras, as a label/value list and lets the user
 * cancel it. onCreate registers the activity in Common.pendingItems, captures the extras and wires
 * the back and home buttons. onStart applies the shared background and rebuilds the rows each
 * time. Tapping the row labelled 操作 posts the cancel URL through HttpTask. The reply arrives in
 * ReserveInfoDetailsCallback, which stores it in response and calls showCancelDialog.
 */
package com.lorranix.ddlib.beida.borrow;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情页
 * 
 */
public class ReserveInfoDetails extends com.common.base.app.ui.list.BaseListActivity {
	
	private Bundle extras;
	
	private Resources r;
	
	/**
	 * Row maps for the adapter, rebuilt by setDetailData; it is null until onStart first runs, and
	 * onListItemClick reads it by position.
	 */
	public List al = null;
	
	private LinearLayout ll;
	
	private Button btnBack;
	
	private Button btnHome;
		
	private Intent intent;
	
	/**
	 * Cancel message parsed from the latest reply; it keeps its earlier value when parsing fails.
	 */
	private String result;
	
	//点击事件
	private View.OnClickListener listener = new ReserveInfoDetailsClickListener(this);
	
	/**
	 * 初始化控件
	 */
	private void init(){
		this.btnBack = (Button) this.findViewById(R.id.yylbdetailback);
		this.btnBack.setOnClickListener(listener);
		this.btnHome = (Button) this.findViewById(R.id.yylbdetailshome);
		this.btnHome.setOnClickListener(listener);	
		this.ll = (LinearLayout) this.findViewById(R.id.yylbdetailsid);
	}
	
	private Handler handler = new ReserveInfoDetailsCallback(this, this);
	
	/**
	 * Raw reply of the cancel request, written by ReserveInfoDetailsCallback just before it calls
	 * showCancelDialog.
	 */
	String response; 
	/**
	 * 点击取消预约按钮时显示提示框
	 */
	final void showCancelDialog() {
		//提示框
		TextView tv = new TextView(this);
		try {
			// Wrapping the reply as the value of a data key lets one JSONObject parse read it. If
			// the reply is not a JSON object with a result field, the JSONException is caught and
			// the dialog shows whatever result held before.
			JSONObject root = new JSONObject("{\"data\":" + response + "}");
			JSONObject jo = root.getJSONObject("data");
			result = StringUtil.cleanText(jo.getString("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tv.setText(result);
		tv.setGravity(Gravity.CENTER);

		// The only button goes to ReserveInfoDetailsDismissListener, which finishes this activity
		// without removing it from Common.pendingItems.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
		.setTitle(r.getString(R.string.quxiaoyuyueqk))
		.setView(tv)
		.setNegativeButton("确定", new ReserveInfoDetailsDismissListener(this));
		dialog.create().show();
	}
	
	/**
	 * 展示详情信息
	 */
	private void setDetailData(){
		
		// A missing key yields null here; SimpleAdapter shows a null value as empty text.
		String bookName = extras.getString("bookName");
		
		String status = extras.getString("status");
		
		String callno = extras.getString("callno");
		
		String mark = extras.getString("mark");
		
		String summary = extras.getString("summary");
		
		String returnDate = extras.getString("returnDate");
		
		String returnedDate = extras.getString("returnedDate");
		
		// Eight rows are built in a fixed order. The last row, labelled 操作, is the one
		// onListItemClick treats as the cancel action.
		al = new ArrayList();
		Map map = null;
		
		//书名
		map = new HashMap();
		map.put("dqjydetailsleft", "书名：");
		map.put("dqjydetailsright", bookName);
		al.add(map);
		
		//状态
		map = new HashMap();
		map.put("dqjydetailsleft", "状态：");
		map.put("dqjydetailsright", status);
		al.add(map);
		
		//索书号
		map = new HashMap();
		map.put("dqjydetailsleft", "索书号：");
		map.put("dqjydetailsright", callno);
		al.add(map);
		
		//条形码
		map = new HashMap();
		map.put("dqjydetailsleft", "条形码：");
		map.put("dqjydetailsright", mark);
		al.add(map);
		
		//摘要
		map = new HashMap();
		map.put("dqjydetailsleft", "摘要：");
		map.put("dqjydetailsright", summary);
		al.add(map);
		
		//应还日期
		map = new HashMap();
		map.put("dqjydetailsleft", "应还日期：");
		map.put("dqjydetailsright", returnDate);
		al.add(map);
		
		//归还日期
		map = new HashMap();
		map.put("dqjydetailsleft", "归还日期：");
		map.put("dqjydetailsright", returnedDate);
		al.add(map);
		
		//操作
		map = new HashMap();
		map.put("dqjydetailsleft", "操作：");
		map.put("dqjydetailsright", "取消预约(点击此处取消预约)");
		al.add(map);
		// The from keys pair with the to ids by index, so dqjydetailsleft fills
		// R.id.dqjydetailsleft and dqjydetailsright fills R.id.dqjydetailsright in each
		// borrowdetailsview row.
		SimpleAdapter sa = new SimpleAdapter(this, al, R.layout.borrowdetailsview, new String[] {"dqjydetailsleft", "dqjydetailsright"},
				new int[] { R.id.dqjydetailsleft, R.id.dqjydetailsright });
		((ListView) this.findViewById(android.R.id.list)).setAdapter(sa);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reserveinfodetails);
		// Registered so that the back handler can remove this activity and the home handler's
		// finishAll can reach it.
		Common.pendingItems.add(this);
		intent = getIntent();
		extras = intent.getExtras();
		// A launch without extras gets an empty Bundle, so the later getString calls return null
		// instead of failing on a null Bundle.
		if(extras == null) 
			extras = new Bundle();
		
		r = getResources();	
		
		this.init();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The size check skips positions beyond the row list, and only a row whose label contains
		// 操作 sends a request.
		if(al.size() > position) {
			Map map = (Map)al.get(position);
			if(map.get("dqjydetailsleft").toString().indexOf("操作") > -1) {
				//取消预约
				String cancelReserveURL = extras.getString("cancelReserveURL");
				// Only the exact empty string shows the toast; any other value is posted as
				// cancelReserveURL.
				if(!"".equals(cancelReserveURL)) {
					List<NameValuePair> valueList = new ArrayList<NameValuePair>();
					// The stored unit id is decrypted with Common.getKey(); when the preference is
					// absent, Common.dataSourceId is decrypted in its place.
					SharedPreferences sp = this.getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
					String unitid = CryptoUtil.decrypt(sp.getString("KEY_UNIT_ID",
							Common.dataSourceId), Common.getKey());
					valueList.add(new BasicNameValuePair("unitid", unitid ));
					valueList.add(new BasicNameValuePair("t", "81" ));
					valueList.add(new BasicNameValuePair("cancelReserveURL", cancelReserveURL ));		

					String url = "http://opac-server.example/api/opac.json" ;
					// The reply is delivered to handler, so showCancelDialog runs only after the
					// server answers.
					HttpTask task = new HttpTask(handler);
					task.post(url, valueList);
				} else {
					Toast.makeText(this, "此书无法取消预约", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The shared background is loaded once, and later screens that check
		// Common.backgroundDrawable reuse it.
		if(Common.backgroundDrawable == null)
			Common.loadBackground(this);
		this.ll.setBackgroundDrawable(Common.backgroundDrawable);
		
		// Rebuilding here means that returning to this activity recreates al from the same extras.
		setDetailData();		
		
	}
}
