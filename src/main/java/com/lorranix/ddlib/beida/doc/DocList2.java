/*
 * Shows the result list for one search. onStart posts the search form, built from the launching
 * intent's extras, through HttpTask, and the replies go to DocList2ResponseCallback. showResults
 * turns responseJson into row maps for DocListAdapter and writes the total into the header.
 * Tapping a row stores its URL, name, count and list position in the shared extras bundle and
 * opens DocDetails2. When extras carries KEY_ISDETAILSBACK2, showResults keeps the rows it already
 * has and scrolls back to the saved position instead of parsing again.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.DocListAdapter;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocList2 extends com.common.base.app.ui.list.BaseListActivity {

	private Button backButton;

	private Button homeButton;

	private TextView totalCountView;

	/**
	 * Rows for the adapter, each a map with doc_name, doc_publishdate, doc_detailURL and an int
	 * doc_c. This class adds to it and never clears it.
	 */
	private List detailList = new ArrayList();

	private Bundle extras = null;

	/**
	 * Raw reply body that showResults parses, so it must be set before that call.
	 */
	String responseJson = "";

	/**
	 * Set by onResume. Because onStart runs before onResume, only the first start sees false and
	 * posts the search.
	 */
	private boolean resumed = false;

	/**
	 * Shown in the header. It keeps its last value when parsing fails.
	 */
	private int totalCount = 0;

	private ArrayList requestParams;

	private Handler handler = new DocList2ResponseCallback(this, this);

	private OnTouchListener touchListener= new DocList2TouchListener(this);

	private void bindViews() {
		backButton =(Button)findViewById(R.id.doclistback2);
		homeButton =(Button)findViewById(R.id.doclist2home);
		totalCountView = (TextView)findViewById(R.id.doclist2totalcount);
	}

	private void bindListeners() {
		backButton.setOnTouchListener(touchListener);
		homeButton.setOnTouchListener(touchListener);
	}

	/**
	 * The form fields are k and f from the intent, base, detailURL, the count c, the decrypted
	 * unit id, and a fixed t, posted to KEY_SEARCHURL.
	 */
	private void requestSearch() {
		requestParams = new ArrayList();
		requestParams.add(new BasicNameValuePair("k", extras.getString("KEY_K")));
		requestParams.add(new BasicNameValuePair("f", extras.getString("KEY_TYPE")));
		String base = extras.getString("KEY_BASE");
		SharedPreferences unitIdPrefs = getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		// base is added only when it is not the empty string.
		if(!"".equals(base)) {
			requestParams.add(new BasicNameValuePair("base", base));
		}
		requestParams.add(new BasicNameValuePair("detailURL", extras.getString("KEY_BOOKURL")));
		// getInt gives 0 when KEY_C is missing, so c is then sent as "0".
		requestParams.add(new BasicNameValuePair("c", String.valueOf(extras.getInt("KEY_C"))));
		// The stored unit id is encrypted. When none is stored, Common.dataSourceId is passed to
		// decrypt instead, with the key from Common.getKey().
		requestParams.add(new BasicNameValuePair("unitid", CryptoUtil.decrypt(unitIdPrefs.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey())));
		requestParams.add(new BasicNameValuePair("t", "80"));
		HttpTask task = new HttpTask(handler);
		task.post(extras.getString("KEY_SEARCHURL"), requestParams);
	}

	final void showResults() {
		// Coming back from details skips parsing, so the rows already in detailList are reused and
		// not added a second time.
		if(!extras.getBoolean("KEY_ISDETAILSBACK2", false)) {
			try{
				// The reply is wrapped under a data key and read back out, so the reply itself
				// must be a JSON object holding search and totalCount.
				JSONObject data = new JSONObject("{\"data\":" + responseJson + "}").getJSONObject("data");
				JSONArray resultJsonArray = data.getJSONArray("search");
				// totalCount arrives as a string: "12" gives 12, and text that is not a number
				// gives 0.
				totalCount = StringUtil.parseIntOrZero(data.getString("totalCount"));
				for(int i = 0; i < resultJsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) resultJsonArray.opt(i);
					Map map = new HashMap();
					map.put("doc_name", StringUtil.toStringOrEmpty(jsonObject.getString("bookName")));
					map.put("doc_publishdate", StringUtil.toStringOrEmpty(jsonObject.getString("publishDate")));
					map.put("doc_detailURL", StringUtil.toStringOrEmpty(jsonObject.getString("detailURL")));
					map.put("doc_c", StringUtil.parseIntOrZero(jsonObject.getString("bookCount")));
					detailList.add(map);
				}
			}catch(JSONException e) {
				Log.i(DocList2.class.getName(), "search出错了。。。");
			}
		}

		// The back flag and the saved position are used once. Removing them means the next call
		// parses normally and starts at row 0.
		extras.remove("KEY_ISDETAILSBACK2");

		DocListAdapter detailAdapter = new DocListAdapter(this, detailList);
		setListAdapter(detailAdapter);

		setSelection(extras.getInt("KEY_POSITION2", 0));
		extras.remove("KEY_POSITION2");

		// The count is shown in red between two black phrases, and it reads 0 when nothing was
		// parsed.
		totalCountView.setText(Html.fromHtml("<font color='black'>共检索到</font>&nbsp;<font color='red'>" + totalCount + "</font>&nbsp;<font color='black'>条</font>"));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doclist2);
		// Registering here lets a home tap on a details screen finish this activity along with the
		// others in Common.pendingItems.
		Common.pendingItems.add(this);
		// extras must be read here, before onStart, because requestSearch reads it.
		extras = getIntent().getExtras();
		bindViews();
		bindListeners();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long longId) {
		super.onListItemClick(listView, view, position, longId);
		// The position indexes detailList directly, because the adapter was built from the same
		// list.
		Map bookItem = (Map)detailList.get(position);

		String bookUrl = StringUtil.toStringOrEmpty(bookItem.get("doc_detailURL"));
		String bookName = StringUtil.toStringOrEmpty(bookItem.get("doc_name"));
		int bookCount = StringUtil.toInt(bookItem.get("doc_c"));

		Intent intent = new Intent();
		// The same extras bundle is changed and passed on. The *2 keys therefore stay in this
		// activity's bundle, and a later showResults reads KEY_POSITION2 from it.
		extras.putString("KEY_BOOKURL2", bookUrl);
		extras.putString("KEY_BOOKNAME2", bookName);

		extras.putInt("KEY_C2", bookCount);

		extras.putInt("KEY_POSITION2", position);

		extras.putString("KEY_SHOWNAME", extras.getString("KEY_SHOWNAME"));
		extras.putString("KEY_SEARCHURL", extras.getString("KEY_SEARCHURL"));

		intent.putExtras(extras);
		intent.setClass(this, DocDetails2.class);
		startActivity(intent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The shared background is loaded once and reused by each screen that finds it already
		// set.
		if (Common.backgroundDrawable == null) {
			Common.loadBackground(this);
		}
		LinearLayout doclistLayout = (LinearLayout)findViewById(R.id.doclist2id);
		doclistLayout.setBackgroundDrawable(Common.backgroundDrawable);

		if (!resumed) {
			requestSearch();
		}
	}
}
