/*
 * Fetches the stored user's borrowing history, lists it, and opens a details screen for a tapped
 * entry. On the first onStart, loadHistory looks up the stored user for the current unit. With an
 * authorized user it posts an encrypted credential parameter through an HttpTask built on the
 * constructor's handler; otherwise it shows a login dialog. parseHistory reads jsonText, which
 * must be filled before it is called, turns each entry into a map in histories, and sets a
 * BorrowListAdapter.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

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

public class BorrowHistoryList extends BaseListActivity{
	private Bundle extras;

	private Handler handler;
	private View.OnClickListener clickListener;
	private AlertDialog.Builder diaBuilder;
	private AlertDialog loginDialog;
	private Button backButton;
	private Resources resources;
	private RelativeLayout rootLayout;
	
	/**
	 * False until the first onResume and never reset, so onStart requests history only on the
	 * first start. For example, coming back from the details screen runs onStart with resumed true
	 * and keeps the current list.
	 */
	private boolean resumed;

	String jsonText = "";
	/**
	 * Created once in the constructor. parseHistory appends to it rather than replacing it, and
	 * its order matches the list positions used by onListItemClick.
	 */
	private List histories;
	
	public BorrowHistoryList() {
		resumed = false;
		// 初始化数据
		histories = new ArrayList();
		handler = new BorrowHistoryListCallback(this,this);
		clickListener = new BorrowHistoryListClickListener(this);
	}
	
	private void bindViews() {
		backButton = (Button)findViewById(R.id.lsjylistback);
		backButton.setOnClickListener(clickListener);
		rootLayout = (RelativeLayout)findViewById(R.id.lsjylistID);
	}
	
	private void loadHistory() {
		// 调用查询服务之前，首先检查是否有登录信息
		UserDao userDao = new UserDao(this);
		SharedPreferences settings = getSharedPreferences("KEY_UNIT_ID", Context.MODE_PRIVATE);
		String unitid = settings.getString("KEY_UNIT_ID", Common.dataSourceId);
		User auser = userDao.getUser(CryptoUtil.decrypt(unitid,Common.getKey()));
		// A request is sent only for a stored user whose authority code is exactly the string
		// true. A user missing from the DAO, or any other code, leads to the login dialog.
		if(auser!=null&&auser.getAuthorityCode().equals("true")) {
			// 调用查询服务
			// {param}
			// 1.uid 用户帐号
			// 2.pw 用户密码
			// 3.unitid 单位标识
			// 4.t 数据服务接口标识
			String param ="uid="+auser.getUserId()+"&pw="+CryptoUtil.decrypt(auser.getPwd(),Common.getKey());
			List nvps = new ArrayList();
			nvps.add(new BasicNameValuePair("param", CryptoUtil.encrypt(param,Common.getKey())));
			HttpTask task = new HttpTask(handler);
			// The decrypted unit id and t go in the query string, while the encrypted credentials
			// travel in the POST body.
			task.post("https://opac-service.example/service/opac.json"+"?unitid="+CryptoUtil.decrypt(unitid,Common.getKey())+"&t=82",nvps);		
		} else {
			showLoginDialog();
		}		
	}
	
	final void parseHistory() {
		try {
			// The response must be a JSON object carrying a borrowHistoryInfo array. Otherwise the
			// exception is logged, and an adapter is still set over whatever histories already
			// holds.
			org.json.JSONObject respData = new org.json.JSONObject("{\"data\":"+this.jsonText+"}");			
			org.json.JSONObject data = respData.getJSONObject("data");
			org.json.JSONArray items = data.getJSONArray("borrowHistoryInfo");
			if(items.length()>0) {
				for(int i=0; i<items.length(); i++) {
					Map aItem = new HashMap();
					org.json.JSONObject anItem = (org.json.JSONObject)items.opt(i);
					// Each field is cleaned and then stripped of HTML tags. A missing field throws
					// and ends the loop, keeping the entries added before it.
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
					histories.add(aItem);
				}
			}
		} catch(org.json.JSONException e) {
			Log.i("BorrowHistoryList","borrowInfo出错了...");
		}
		BorrowListAdapter bla = new BorrowListAdapter(this,histories);
		this.setListAdapter(bla);
	}
	
	final void showLoginDialog() {
		diaBuilder = new AlertDialog.Builder(this);
		// resources is set in onCreate, so this dialog can be built only after onCreate.
		diaBuilder.setTitle(resources.getString(R.string.srelogin));
		diaBuilder.setPositiveButton("认证",new BorrowHistoryListDismissListener(this));
        loginDialog = diaBuilder.create();
        loginDialog.show();
	}
	/*************************************************************** 
	Called when the activity is first created. 
	 ***************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.borrowhistorylist);
		Common.pendingItems.add(this);
		extras = getIntent().getExtras();
		if(extras == null)
			extras = new Bundle();
		resources = getResources();
		bindViews();
	}	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = getIntent();
		// The tapped row's fields are copied into the shared extras bundle, overwriting earlier
		// values, and the activity's own intent is reused to launch BorrowHistoryDetails.
		Map item = (Map)histories.get(position);
		extras.putString("bookName", item.get("dqjy_bookname").toString());
		extras.putString("callno",item.get("dqjy_callno").toString());
		extras.putString("summary",item.get("dqjy_summary").toString());
		extras.putString("mark",item.get("dqjy_mark").toString());
		extras.putString("status",item.get("dqjy_status").toString());
		extras.putString("returnDate", item.get("dqjy_returnDate").toString());
		extras.putString("returnedDate", item.get("dqjy_returnedDate").toString());		
		intent.putExtras(extras);		
		intent.setClass(this, BorrowHistoryDetails.class);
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
			loadHistory();
		}
		if(Common.backgroundDrawable==null)
			Common.loadBackground(this);
		rootLayout.setBackgroundDrawable(Common.backgroundDrawable);
	}
}
