/*
 * Shows paged search results and loads more pages on demand. onStart calls loadPage only before
 * the first onResume, so returning from a detail screen keeps the list. parseResponse reads the
 * package-visible responseJson, works out the page count and last-page flag, and appends rows to
 * docList. Then it either opens DocDetails when the reply says isDetail is "true", or redraws the
 * list with an optional "more" footer. Tapping a row sends its detail URL, name and count through
 * extras to DocList2 or DocDetails.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.DocListAdapter;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.Common;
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

public class DocList extends BaseListActivity
{
	/**
	 * 0 means the first request; any other value makes loadPage send the stored nextPageURL
	 * instead of a page number.
	 */
	int currentPage = 0;
	private int totalCount = 0;
	private int pageCount = 0;
	private int pageSize = 10;
	private boolean isLastPage = false;
	/**
	 * Never cleared here, so each parsed page is appended to the rows already shown.
	 */
	private List docList = new ArrayList();
	Bundle extras = null;
	private String isDetail = "false";
	String responseJson = "";
	/**
	 * Set true in onResume and never reset, so onStart loads only once per instance.
	 */
	private boolean resumed = false;
	private Resources resources;
	int selectedPosition = 0;
	
	private TextView totalCountView;
	private Button backButton;
	private Button homeButton;
	private ArrayList params;
	private String nextPageUrl = "";
	
	private Button footerButton = null;
	private Handler responseHandler = new DocListResponseCallback(this, this);
	private View.OnTouchListener touchListener = new DocListTouchListener(this);
	private AbsListView.OnScrollListener scrollListener = 
			new DocListScrollListener(this); 
			
	private void findViews()
	{
		backButton = (Button) findViewById(R.id.doclistback);
		homeButton = (Button) findViewById(R.id.doclisthome);
		totalCountView = (TextView) findViewById(R.id.doclisttotalcount);
	}
	
	/**
	 * Writes the chosen row's values into the shared extras bundle, along with the list state, so
	 * a later screen can restore it. Example: a bookCount of 3 opens DocList2, while 1 or 0 opens
	 * DocDetails.
	 */
	private void openDocDetail(int position)
	{
		Map map = (Map) docList.get(position);
		String doc_detailURL = StringUtil.toStringOrEmpty(map.get("doc_detailURL"));
		String doc_name = StringUtil.toStringOrEmpty(map.get("doc_name"));
		int doc_c = StringUtil.toInt(map.get("doc_c"));
		Intent intent = getIntent();		
		extras.putString("KEY_BOOKURL", doc_detailURL);
		extras.putString("KEY_BOOKNAME", doc_name);
		extras.putInt("KEY_C", doc_c);
		extras.putString("KEY_CURRPAGE", String.valueOf(currentPage));
		extras.putBoolean("KEY_ISLASTPAGE", isLastPage);
		extras.putInt("KEY_POSITION", position);
		extras.putString("KEY_ISDETAIL", isDetail);
		extras.putString("KEY_SHOWNAME", extras.getString("KEY_SHOWNAME"));
		extras.putString("KEY_SEARCHURL", extras.getString("KEY_SEARCHURL"));
		intent.putExtras(extras);
		if (doc_c > 1)
		{
		    intent.setClass(this, DocList2.class);
		}
		else
		{
		    intent.setClass(this, DocDetails.class);
		}
		startActivity(intent);
	}
	
	/**
	 * The form carries t=80, k, f, an optional base (only when non-empty) and the decrypted unit
	 * id. The first request adds p=0, and later ones add the nextPageURL from the previous reply.
	 */
	final void loadPage()
	{
		params = new ArrayList();
		params.add(new BasicNameValuePair("t", "80"));
		params.add(new BasicNameValuePair("k", extras.getString("KEY_K")));
		params.add(new BasicNameValuePair("f", extras.getString("KEY_TYPE")));
		String base = extras.getString("KEY_BASE");
		SharedPreferences settings = this.getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		if (base != null && !"".equals(base)) params.add(new BasicNameValuePair("base", base));
		params.add(new BasicNameValuePair("unitid", 
				CryptoUtil.decrypt(settings.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey())));
		String baseURL = extras.getString("KEY_SEARCHURL");
		if (currentPage == 0)
		{
			params.add(new BasicNameValuePair("p", String.valueOf(currentPage)));
			HttpTask task = new HttpTask(responseHandler);
			task.post(baseURL, params);
		}
		else
		{
			params.add(new BasicNameValuePair("nextPageURL", nextPageUrl));
			HttpTask task = new HttpTask(responseHandler);
			task.post(baseURL, params);
		}
	}
	
	/**
	 * Page count worked examples: totalCount 25 with pageSize 10 leaves a remainder of 5, so there
	 * are 3 pages. A total of 30 also gives 3 pages, and a total of 7 or 0 gives 1.
	 */
	final void parseResponse()
	{
		String realTotalCount = "";
		try
		{			
			JSONObject result = new JSONObject("{\"data\":" + responseJson + "}");
			JSONObject data = result.getJSONObject("data");
			isDetail = data.getString("isDetail");
			extras.putString("KEY_ISDETAIL", isDetail);
			totalCount = StringUtil.parseIntOrZero(data.getString("totalCount"));
			realTotalCount = StringUtil.cleanText(data.getString("realTotalCount"));
			if (realTotalCount.length() == 0 || realTotalCount.equals("0")) realTotalCount = String.valueOf(totalCount);
			if (totalCount < pageSize)
			{
				pageCount = 1;
			}
			else
			{
				if (totalCount % pageSize == 0)
				{
					pageCount = totalCount / pageSize;
				}
				else
				{
					pageCount = totalCount / pageSize + 1;
				}
			}
			nextPageUrl = StringUtil.cleanText(data.getString("nextPageURL"));
			// The flag is cleared only when there are several pages, a next URL exists and
			// currentPage < pageCount - 1. It is set when there is one page or no next URL.
			// Otherwise it keeps its earlier value.
			if (pageCount > 1 && nextPageUrl.length() != 0)
			{
				if (currentPage < pageCount - 1)
				{
					isLastPage = false;
				}
			}
			else
			{
				isLastPage = true;
			}			
			// A result missing any of these keys throws, so later results on that page are
			// skipped.
			JSONArray search = data.getJSONArray("search");
			if (search != null)
			{
				for (int i = 0; i < search.length(); i++)
				{
					JSONObject doc = (JSONObject) search.opt(i);
					Map map = new HashMap();
					map.put("doc_name", StringUtil.cleanText(doc.getString("bookName")));
					map.put("doc_publishdate", StringUtil.cleanText(doc.getString("publishDate")));
					map.put("doc_detailURL", StringUtil.cleanText(doc.getString("detailURL")));
					map.put("doc_c", StringUtil.parseIntOrZero(doc.getString("bookCount")));
					docList.add(map);
				}
			}
		}
		catch (JSONException e)
		{
			Log.i(DocList.class.getName(), "search出错了...");
		}

		// If parsing fails before isDetail is read, this check uses the value kept from the
		// previous reply. finish() removes this list from the back stack.
		if (isDetail.equals("true"))
		{
			Intent intent = getIntent();
			intent.putExtras(extras);
			intent.setClass(this, DocDetails.class);
			startActivity(intent);
			finish();
		}
		else
		{
			extras.remove("KEY_ISDETAILSBACK");
			DocListAdapter adapter = new DocListAdapter(this, docList);
			ListView lv = (ListView) findViewById(android.R.id.list);
			// The footer is added only on the first page, when more pages exist and rows were
			// found. It is removed on the last page index; with 3 pages, that happens when
			// currentPage is 2.
			if (currentPage == 0 && !isLastPage && docList.size() > 0)
			{
				footerButton = new Button(this);
				footerButton.setId(200);
				footerButton.setBackgroundDrawable(resources.getDrawable(R.drawable.function_list_background));
				footerButton.setText("显示更多...");
				footerButton.setHeight(60);
				footerButton.setFocusable(true);
				footerButton.setOnTouchListener(touchListener);
				lv.addFooterView(footerButton);
				lv.setOnScrollListener(scrollListener);
			}
			else if (footerButton != null && currentPage == pageCount - 1)
			{
				lv.removeFooterView(footerButton);
			}
			// The adapter is rebuilt over the full docList. setSelection restores selectedPosition
			// so the view does not jump to the top after rows are appended.
			lv.setAdapter(adapter);
			setSelection(selectedPosition);
			extras.remove("KEY_POSITION");
		}
		// realTotalCount falls back to totalCount when it is blank or "0".
		totalCountView.setText(Html.fromHtml("<font color='black'>共检索到&nbsp;" +
				realTotalCount + "条(最大显示</font>&nbsp;<font color='red'>" + totalCount + "</font>&nbsp;<font color='black'>条)</font>"));
	}
	
	private void setTouchListeners()
	{
		backButton.setOnTouchListener(touchListener);
		homeButton.setOnTouchListener(touchListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doclist);
		Common.pendingItems.add(this);
		resources = getResources();
		extras = getIntent().getExtras();
		findViews();
		setTouchListeners();
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id)
	{
		super.onListItemClick(lv, v, position, id);
		openDocDetail(position);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) 
	{
		super.onRestoreInstanceState(state);
	}
	
	@Override
    protected void onResume()
    {
	    super.onResume();
	    resumed = true;
    }
	
	@Override
    protected void onStart()
    {
	    super.onStart();
	    if (Common.backgroundDrawable == null)
		{
	        Common.loadBackground(this);
		}
	    RelativeLayout rl = (RelativeLayout) findViewById(R.id.doclistid);
	    rl.setBackgroundDrawable(Common.backgroundDrawable);
	    if (!resumed)
	    {
	        loadPage();
	    }
    }
}
