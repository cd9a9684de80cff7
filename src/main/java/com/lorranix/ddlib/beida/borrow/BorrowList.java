/*
 * Fetches the stored user's current loans, lists them, and passes a tapped loan, including its
 * renewal URL, to BorrowDetails. The first onStart calls loadBorrowList, which sends an encrypted
 * credential parameter through an HttpTask built on the constructor's handler when an authorized
 * user is stored for the current unit. parseBorrowList turns jsonText into maps in items and sets
 * a BorrowListAdapter, so jsonText must be filled first. showLoginDialog and onDestroy share
 * loginDialog, and the KEY_ISPCENTER extra changes the back button's label.
 */
package com.lorranix.ddlib.beida.borrow;

import android.app.AlertDialog;
import android.content.Context;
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

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.BorrowListAdapter;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class BorrowList extends BaseListActivity {
	/** 变量声明 */
	private Handler handler;
	private View.OnClickListener clickListener;
	private Button backButton;
	private Bundle extras;
	private AlertDialog.Builder diaBuilder;
	private AlertDialog loginDialog;
	private Resources resources;
	private LinearLayout rootLayout;
	
	/**
	 * Set by onResume and never cleared, so only the first onStart loads the list. Later starts
	 * keep the existing rows.
	 */
	private boolean resumed;

	String jsonText = "";
	/**
	 * Null until parseBorrowList runs, which replaces it with a new list each time. Its order
	 * matches the list positions used by onListItemClick.
	 */
	private List items;
	
	public BorrowList() {
		resumed = false;
		// 初始化数据
		items = null;
		handler = new BorrowListCallback(this,this);
		clickListener = new BorrowListClickListener(this);
	}
	
	private void bindViews() {
		backButton = (Button)findViewById(R.id.dqjylistback);
		backButton.setOnClickListener(clickListener);
		rootLayout = (LinearLayout)findViewById(R.id.dqjylistID);
	}
	
	/**
	 * 发送查询请求
	 */
	private void loadBorrowList() {
		UserDao userDao = new UserDao(this);
		SharedPreferences settings = getSharedPreferences("KEY_UNIT_ID", Context.MODE_PRIVATE);
		String unitid = settings.getString("KEY_UNIT_ID", Common.dataSourceId);
		// Decrypted once here and reused for both the user lookup and the unitid query parameter.
		unitid = CryptoUtil.decrypt(unitid,Common.getKey());
		User auser = userDao.getUser(unitid);
		// With no stored user, or an authority code other than the string true, no request is sent
		// from here.
		if(auser!=null&&auser.getAuthorityCode().equals("true")) {
			// The decrypted password and the user id form a query-style string, which is encrypted
			// as a whole under Common.getKey() and sent as param.
			String param = "uid="+auser.getUserId()+"&pw="+CryptoUtil.decrypt(auser.getPwd(),Common.getKey());
			List nvps = new ArrayList();
			nvps.add(new BasicNameValuePair("param", CryptoUtil.encrypt(param,Common.getKey())));
			HttpTask task = new HttpTask(handler);
			task.post("https://opac-service.example/service/opac.json"+"?unitid="+unitid+"&t=81",nvps);		
		}
	}
	
	/**
	 * 解析查询结果
	 */
	final void parseBorrowList() {
		// Replaced at each parse, so parsing a response again does not add duplicate rows.
		items = new ArrayList();
		try {
			org.json.JSONObject respData = new org.json.JSONObject("{\"data\":"+this.jsonText+"}");			
			org.json.JSONObject data = respData.getJSONObject("data");
			boolean hasItems = false;
			// Both arrays must be present; if either is missing, a JSONException ends parsing and
			// the adapter is set over an empty list.
			org.json.JSONArray borrowInfo = data.getJSONArray("borrowInfo");
			org.json.JSONArray renewInfo = data.getJSONArray("renewInfo");
			org.json.JSONArray knowItems = renewInfo;
			// renewInfo is used whenever it has entries, and borrowInfo only when renewInfo is
			// empty. For example, 2 renew and 5 borrow entries give 2 rows, 0 and 5 give 5 rows,
			// and 0 and 0 give none.
			if(renewInfo.length()>0) {
				knowItems = renewInfo;
				hasItems = true;
			} else {
				if(borrowInfo.length()>0) {
					knowItems = borrowInfo;
					hasItems = true;
				}
			}
			if(hasItems) {
				for(int i=0; i<knowItems.length(); i++) {
					Map aItem = new HashMap();
					org.json.JSONObject anItem = (org.json.JSONObject)knowItems.opt(i);
					String bookName = StringUtil.cleanText(anItem.getString("bookName"));
					bookName = StringUtil.stripHtmlTags(bookName);
					aItem.put("dqjy_bookname", bookName);
					String callno = StringUtil.cleanText(anItem.getString("callNo"));
					callno = StringUtil.stripHtmlTags(callno);
					aItem.put("dqjy_callno", callno);
					String summary = StringUtil.cleanText(anItem.getString("summary"));
					summary = StringUtil.stripHtmlTags(summary);
					aItem.put("dqjy_summary", summary);
					String mark = StringUtil.cleanText(anItem.getString("mark"));
					mark = StringUtil.stripHtmlTags(mark);
					aItem.put("dqjy_mark", mark);
					String status = StringUtil.cleanText(anItem.getString("status"));
					status = StringUtil.stripHtmlTags(status);
					aItem.put("dqjy_status", status);
					String returnDate = StringUtil.cleanText(anItem.getString("returnDate"));
					returnDate = StringUtil.stripHtmlTags(returnDate);
					aItem.put("dqjy_returnDate", returnDate);
					String returnedDate = StringUtil.cleanText(anItem.getString("returnedDate"));
					returnedDate = StringUtil.stripHtmlTags(returnedDate);
					aItem.put("dqjy_returnedDate", returnedDate);
					// Unlike history entries, each entry here also needs an exeRenewURL, which
					// onListItemClick passes to BorrowDetails for renewal.
					String exeRenewURL = StringUtil.cleanText(anItem.getString("exeRenewURL"));
					exeRenewURL = StringUtil.stripHtmlTags(exeRenewURL);
					aItem.put("dqjy_exeRenewURL", exeRenewURL);
					items.add(aItem);
				}
			}
		} catch(org.json.JSONException e) {
			Log.i("DQJYList","borrowInfo出错了...");
		}
		BorrowListAdapter bla = new BorrowListAdapter(this,items);
		this.setListAdapter(bla);
	}
	
	/**
	 * 显示登录消息
	 */
	final void showLoginDialog() {
		diaBuilder = new AlertDialog.Builder(this);
		diaBuilder.setTitle(resources.getString(R.string.srelogin));
		diaBuilder.setPositiveButton("认证",new BorrowListDialogListener(this));
        loginDialog = diaBuilder.create();
        loginDialog.show();
	}
	/*************************************************************** 
	Called when the activity is first created. 
	 ***************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.borrowlist);
		Common.pendingItems.add(this);
		extras = getIntent().getExtras();
		if(extras == null)
			extras = new Bundle();
		resources = getResources();
		bindViews();
	}	
	
	@Override
	protected void onDestroy() {
		// The dialog exists only if showLoginDialog ran. Dismissing it before super.onDestroy
		// keeps it from outliving the activity's window.
		if(loginDialog!=null) {
			loginDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = getIntent();
		// The tapped row's fields, including the renewal URL, are copied into the shared extras
		// bundle, and the activity's own intent is reused to launch BorrowDetails.
		Map item = (Map)items.get(position);
		extras.putString("bookName", item.get("dqjy_bookname").toString());
		extras.putString("callno",item.get("dqjy_callno").toString());
		extras.putString("summary",item.get("dqjy_summary").toString());
		extras.putString("mark",item.get("dqjy_mark").toString());
		extras.putString("status",item.get("dqjy_status").toString());
		extras.putString("returnDate", item.get("dqjy_returnDate").toString());
		extras.putString("returnedDate", item.get("dqjy_returnedDate").toString());
		extras.putString("exeRenewURL", item.get("dqjy_exeRenewURL").toString());
		intent.putExtras(extras);		
		intent.setClass(this, BorrowDetails.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
		
	/*********************************************************************** 
	Called after onCreate(Bundle) — or after onRestart() when the 
	activity had been stopped, but is now again being displayed to the user. 
	It will be followed by onResume(). 
	 ***********************************************************************/
	@Override
	protected void onStart() {
		super.onStart();
		if(!resumed) {
			loadBorrowList();
		}
		if(Common.backgroundDrawable==null)
			Common.loadBackground(this);
		rootLayout.setBackgroundDrawable(Common.backgroundDrawable);
		// When the launching intent sets KEY_ISPCENTER to the string true, the back button's text
		// becomes R.string.back; otherwise the layout's label stays.
		String pCenter = extras.getString("KEY_ISPCENTER");
		if("true".equals(pCenter)) {
			backButton.setText(R.string.back);
		}
	}
}
