/*
 * Lists the user's reservations and opens ReserveInfoDetails for a tapped one. Each onStart looks
 * up the stored user for the decrypted unit id. If that user's authority code is "true", it posts
 * the encrypted credentials through HttpTask; otherwise it shows the login dialog.
 * ReserveInfoListCallback stores the reply in response, then calls populateList, or
 * showLoginDialog when the reply is exactly "false". A tap copies the row's fields into extras and
 * starts the details activity with the same Intent.
 */
package com.lorranix.ddlib.beida.borrow;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.BorrowListAdapter;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约
 */
public class ReserveInfoList extends com.common.base.app.ui.list.BaseListActivity {
	
	private Bundle extras;
	
	private AlertDialog.Builder ab;
	
	private Resources r;
	
	private AlertDialog ad;
	
	/**
	 * One map per reservation, keyed by the dqjy_ names plus yylb_cancelReserveURL; it is null
	 * until populateList first runs.
	 */
	private List mData = null;
	
	private LinearLayout ll;
	
	private Button btnBack;
	
	//点击事件
	private View.OnClickListener listener = new ReserveInfoListClickListener(this);
	
	/**
	 * 初始化控件
	 */
	private void init(){
		this.btnBack = (Button) this.findViewById(R.id.yylblistback);
		this.btnBack.setOnClickListener(listener);
		this.ll = (LinearLayout) this.findViewById(R.id.yylblistID);
	}
	
	private Handler handler = new ReserveInfoListCallback(this, this);
	
	/**
	 * Raw reply of the reservation request, set by ReserveInfoListCallback just before it calls
	 * populateList or showLoginDialog.
	 */
	String response; 
	/**
	 * 解析json并展示
	 */
	final void populateList() {
		// A fresh list on each call means a new reply replaces the rows instead of appending to
		// them.
		mData = new ArrayList();
		try {
			JSONObject root = new JSONObject("{\"data\":" + response + "}");
            JSONObject data = root.getJSONObject("data");
            JSONArray reserveInfo = data.getJSONArray("reserveInfo");
            if(reserveInfo.length() > 0) {
            	for (int i = 0; i < reserveInfo.length(); i++) {
    				Map map = new HashMap();
    				JSONObject jo = (JSONObject) reserveInfo.opt(i);
    				// Each field is passed through cleanText and then stripHtmlTags. getString
    				// throws for a missing key, which stops the loop at that item: if the third
    				// entry lacks mark, only the first two rows are kept.
    				map.put("dqjy_bookname", StringUtil.stripHtmlTags(StringUtil.cleanText(jo
    						.getString("bookName"))));
    				map.put("dqjy_callno", StringUtil.stripHtmlTags(StringUtil.cleanText(jo.getString("callNo"))));
    				map.put("dqjy_summary", StringUtil.stripHtmlTags(StringUtil.cleanText(jo
    						.getString("summary"))));
    				map.put("dqjy_mark", StringUtil.stripHtmlTags(StringUtil.cleanText(jo.getString("mark"))));
    				map.put("dqjy_status", StringUtil.stripHtmlTags(StringUtil.cleanText(jo.getString("status"))));
    				map.put("dqjy_returnDate", StringUtil.stripHtmlTags(StringUtil.cleanText(jo
    						.getString("returnDate"))));
    				map.put("dqjy_returnedDate", StringUtil.stripHtmlTags(StringUtil.cleanText(jo
    						.getString("returnedDate"))));
    				// The cancel URL is cleaned but not tag-stripped; the details screen posts
    				// this value back.
    				map.put("yylb_cancelReserveURL", StringUtil.cleanText(jo.getString("cancelReserveURL")));
    				mData.add(map);
    			}
            }
		} catch (JSONException e) {
			Log.i("ReserveInfoList", "ReserveInfoList出错了...");
		}
		// The adapter is set even after a parse error, so the screen shows whatever rows were
		// built, possibly none.
		BorrowListAdapter sa = new BorrowListAdapter(this, mData);
		this.setListAdapter(sa);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reserveinfolist);
		// Registered so that the back and dialog handlers can remove this activity, and the
		// details screen's home button can finish it through finishAll.
		Common.pendingItems.add(this);
		Intent i = getIntent();
		extras = i.getExtras();
		// An empty Bundle stands in when there are no extras, because onListItemClick writes into
		// extras.
		if(extras == null) 
			extras = new Bundle();
		r = getResources();
		this.init();
	}
	
	/**
	 * Each call builds a new dialog. Its 认证 button goes to ReserveInfoListDismissListener, which
	 * drops and finishes this activity.
	 */
	final void showLoginDialog() {
		ab = new AlertDialog.Builder(this);
		ab.setTitle(r.getString(R.string.srelogin));
		ab.setPositiveButton("认证", new ReserveInfoListDismissListener(this));

		ad = ab.create();
		ad.show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		// The activity's own launching Intent is reused, so any extras it was started with travel
		// to the details screen together with the row fields.
		Intent i = getIntent();
		// position indexes mData directly, matching the adapter built from the same list.
		Map map = (Map) mData.get(position);
		// extras is one Bundle reused across taps, so each tap overwrites the same eight keys that
		// ReserveInfoDetails reads.
		extras.putString("bookName", map.get("dqjy_bookname").toString());
		extras.putString("callno", map.get("dqjy_callno").toString());
		extras.putString("summary", map.get("dqjy_summary").toString());
		extras.putString("mark", map.get("dqjy_mark").toString());
		extras.putString("status", map.get("dqjy_status").toString());
		extras.putString("returnDate", map.get("dqjy_returnDate").toString());
		extras.putString("returnedDate", map.get("dqjy_returnedDate").toString());
		extras.putString("cancelReserveURL", map.get("yylb_cancelReserveURL").toString());
		
		i.putExtras(extras);
		i.setClass(this, ReserveInfoDetails.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(Common.backgroundDrawable == null)
			Common.loadBackground(this);
		this.ll.setBackgroundDrawable(Common.backgroundDrawable);
		
		// Requesting in onStart reloads the list each time the screen becomes visible, for example
		// after returning from the details screen.
		this.requestReserveInfo();
		
	}
	
	/**
	 * 请求预约信息，用户未认证时提示重新登录
	 */
	private void requestReserveInfo() {
		// The user record is looked up by the decrypted unit id; with no stored preference,
		// Common.dataSourceId is decrypted instead.
		UserDao ud = new UserDao(this);
		SharedPreferences sp = getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		String unitid = CryptoUtil.decrypt(
				sp.getString("KEY_UNIT_ID",
						Common.dataSourceId), Common.getKey());
		User user = ud
				.getUser(unitid);
		// Only an authority code equal to "true" sends the request; a missing user or any other
		// code shows the login dialog.
		if (user != null && user.getAuthorityCode().equals("true")) {
			// The stored password is decrypted here. The whole query string, for example
			// "uid=u1&pw=p", is then encrypted again with the same key and posted as the single
			// param field.
			String param = "uid=" + user.getUid() + "&pw="
					+ CryptoUtil.decrypt(user.getPwd(), Common.getKey());

			param = CryptoUtil.encrypt(param, Common.getKey());

			// unitid and t travel in the query string, while param goes in the POST body.
			String url = "https://opac-server.example/api/opac.json?unitid="
					+ unitid + "&t=81";
			List valueList = new ArrayList();
			valueList.add(new BasicNameValuePair("param", param));
			HttpTask task = new HttpTask(handler);
			task.post(url, valueList);

		} else {
			this.showLoginDialog();
		}
	}
	
}
