/*
 * Search entry screen. onStart decrypts the unit id and, on the first start only, loads that
 * unit's search modules, sorts them, and builds one text button per module in rows of three. The
 * first module fills the type and radio spinners and seeds the search URL. The listener and
 * callback classes each receive this activity and work through its package-visible fields and
 * methods. toSearch packs the keyword and choices into the shared extras and opens DocList or
 * BookList depending on typeId. The history views page through the user's search or browse history
 * over HttpTask, and showMySearch and showBrowse append the parsed rows to historyItems and rebind
 * the list.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.BrowseListAdapter;
import com.lorranix.ddlib.beida.adapter.SearchListAdapter;
import com.lorranix.ddlib.beida.book.BookDetails;
import com.lorranix.ddlib.beida.book.BookList;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.common.ValueComparator;
import com.lorranix.ddlib.beida.dao.SearchModuleDao;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.User;
import com.lorranix.ddlib.beida.model.SearchModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DocSearch extends com.common.base.app.ui.list.BaseListActivity {

	private Button backButton;

	EditText keywordInput;

	private Spinner typeSpinner;

	private Spinner radioSpinner;

	private LinearLayout typeContainer;

	String[] typeNames;

	String[] radioNames;

	private RelativeLayout rootLayout;

	/**
	 * Read by toSearch, which sends an empty value as "all".
	 */
	String searchType;

	Intent intent;

	String selectedRadio = "";

	String selectedType;

	TextView selectedView = null;

	TextView mySearchView, myBrowseView;

	Bundle extras = null;

	Resources resources;

	/**
	 * Sent as KEY_BASE only when it is not empty.
	 */
	String baseId = "";

	/**
	 * Sorted with ValueComparator in buildTypeButtons. resetHighlights walks it to find each
	 * module's button by id.
	 */
	List modules = null;

	private List typeViews = new ArrayList();

	private boolean resumed = false;

	private String mySearchUrl = "" ;

	private String browseUrl = "" ;

	private String unitId = "";

	/**
	 * Zero-based history page sent as p. clearHistory resets it to 0.
	 */
	int pageIndex = 0;

	/**
	 * Page total from the last history reply. It decides whether the "more" footer is added or
	 * removed.
	 */
	int pageCount = 0;

	String responseJson = "";

	private Map historyItem = null;

	/**
	 * Collects rows across pages. Each map carries isMySearch, "1" for a search entry or "2" for a
	 * browse entry, and onListItemClick uses it to choose what to do.
	 */
	private List historyItems = new ArrayList();

	private ListView listView;

	/**
	 * Scroll position restored each time the list is rebound. clearHistory resets it to 0.
	 */
	int listPosition = 0;

	private Button moreButton = null;

	/**
	 * Starts at "80". A value of "80" routes searches and browse entries to the Doc screens, and
	 * any other value to the Book screens.
	 */
	String typeId = "80";

	private OnClickListener clickListener = new DocSearchClickListener(this);

	private OnTouchListener touchListener= new DocSearchClearTouchListener(this);

	private OnItemSelectedListener typeSelectListener = new DocSearchSpinnerListener(this);

	private OnItemSelectedListener radioSelectListener = new DocSearchSecondSpinnerListener(this);

	private OnTouchListener backTouchListener = new DocSearchTouchListener(this);

	private Handler mySearchHandler = new DocSearchMySearchCallback (this, this);


	private OnScrollListener scrollListener = new DocSearchScrollListener(this);

	private Handler browseHandler = new DocSearchBrowseCallback(this, this);

	/**
	 * Each row gets weight 1, so the rows split the container's free space equally, with 5px of
	 * side padding and centered children.
	 */
	private LinearLayout createRow(LinearLayout lastRow) {
		LinearLayout lineOfButtons = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.weight = 1;
		lineOfButtons.setLayoutParams(layoutParams);
		lineOfButtons.setPadding(5, 0, 5, 0);
		lineOfButtons.setOrientation(LinearLayout.HORIZONTAL);
		lineOfButtons.setGravity(Gravity.CENTER);
		return lineOfButtons;
	}

	/**
	 * Looks up key among entries of the form key:value and returns the text after the first colon,
	 * up to any next colon. For example, {"a:1","b:2"} with key "b" gives "2". It returns "" when
	 * nothing matches, and also when the array has fewer than two entries.
	 */
	final String findValue(String[] array, String key) {
		if (array != null && array.length > 1) {
			for (String val : array) {
				String[] arr = val.split(":");
				if (arr != null && arr.length > 1 && arr[0].equals(key)) {
					return arr[1];
				}
			}
		}
		return "";
	}

	private void bindViews() {
		backButton =(Button)findViewById(R.id.docsback);
		typeSpinner = (Spinner)findViewById(R.id.docseaall);
		radioSpinner = (Spinner)findViewById(R.id.docsearadioall);
		keywordInput =(EditText)findViewById(R.id.docseakeyword);
		keywordInput.addTextChangedListener(new DocSearchTextWatcher(this));
		rootLayout = (RelativeLayout)findViewById(R.id.docsearchID);
		typeContainer = (LinearLayout)findViewById(R.id.docsearchtv);
		mySearchView = (TextView)findViewById(R.id.docsearch_mysearch);
		myBrowseView = (TextView)findViewById(R.id.docsearch_mybrowse);
	}

	void loadSpinners(SearchModule module){
		List selectRadioList = new ArrayList();
		List selectList = new ArrayList();
		// The condition map is flattened by stripping quotes, backslashes and braces, then split
		// on commas. For example, {"A":"1","B":"2"} becomes the entries A:1 and B:2, with keys A
		// and B.
		String ty = module.getSelectConditionMap().replaceAll("\"", "").replace("\\","").replace("{", "").replace("}", "");
		typeNames = ty.split(",");

		// Only the text before the first hyphen names the default. For example, "B-2" gives "B",
		// and with keys A and B the list becomes B, A.
		String defaultType = module.getSelectDefault().split("-")[0];
		// The default counts as present if it appears anywhere in the stripped string, not only as
		// a key. A default that is absent or not found lists every key in order.
		if (!"".equals(defaultType) && ty.indexOf(defaultType) > -1) {
			selectList.add(defaultType);
			for (String typeName:typeNames) {
				String[] typeItem = typeName.split(":");
				String key = typeItem[0];
				if (!key.equals(defaultType))
					selectList.add(key);
			}
		}else {
			for (String typeName:typeNames) {
				String[] typeItem = typeName.split(":");
				String key = typeItem[0];
				selectList.add(key);
			}
		}
		// With a single entry the spinner shows 全部 and is disabled. An empty map also lands here,
		// because splitting "" yields one empty entry, so the list is never empty and set(0) has
		// an element to replace.
		if (selectList.size() < 2){
			selectList.set(0, "全部");
			typeSpinner.setEnabled(false);
		}else {
			typeSpinner.setEnabled(true);
		}
		ArrayAdapter selectAdapter1 = new ArrayAdapter(this,R.layout.myspinner, selectList);
		selectAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(selectAdapter1);

		String radios = module.getRadioConditionMap().trim();
		// A radio map of two characters or fewer, such as {}, counts as empty and leaves the radio
		// list empty.
		if (radios.length() > 2) {
			radios = radios.replaceAll("\"", "").replace("\\","").replace("{", "").replace("}", "");
			radioNames = radios.split(",");
			String key = module.getRadioDefault().split("-")[0];
			// As with the types, a default that is absent or not found lists every radio.
			if (!"".equals(key) && radios.indexOf(key) > -1) {
				selectRadioList.add(key);
				for (String radio : radioNames) {
					String[] radioItem = radio.split(":");
					String radioKey = radioItem[0];
					if (!radioKey.equals(key))
						selectRadioList.add(radioKey);
				}
			}else {
				for (String radio : radioNames) {
					String[] radioItem = radio.split(":");
					String radioKey = radioItem[0];
					selectRadioList.add(radioKey);
				}
			}
		}

		// An empty radio list gets one 全部 entry, and the spinner is disabled and made invisible,
		// which keeps its space in the layout.
		if (selectRadioList.size() < 1){
			selectRadioList.add("全部");
			radioSpinner.setEnabled(false);
			radioSpinner.setVisibility(View.INVISIBLE);
		}else {
			radioSpinner.setEnabled(true);
			radioSpinner.setVisibility(View.VISIBLE);
		}
		ArrayAdapter selectAdapter2= new ArrayAdapter(this,R.layout.myspinner, selectRadioList);
		selectAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		radioSpinner.setAdapter(selectAdapter2);
		selectedRadio = radioSpinner.getSelectedItem().toString();

		// Both spinners select their first entry, which is the default when one was found.
		// selectedType is read after that selection.
		typeSpinner.setSelection(0);
		radioSpinner.setSelection(0);
		selectedType = typeSpinner.getSelectedItem().toString();
	}

	private void bindListeners() {
		backButton.setOnTouchListener(backTouchListener);
		typeSpinner.setOnItemSelectedListener(typeSelectListener);
		radioSpinner.setOnItemSelectedListener(radioSelectListener);
		keywordInput.setOnTouchListener(touchListener);
		mySearchView.setOnClickListener(clickListener);
		myBrowseView.setOnClickListener(clickListener);
	}

	private void restoreKeyword() {
		SharedPreferences preferences = getSharedPreferences("DOCS_KEYWORD", MODE_PRIVATE);
		String keyword = preferences.getString("DOCS_KEYWORD", "");
		if(!"".equals(keyword)) {
			keywordInput.setText(keyword);
			keywordInput.requestFocus();
		}
	}

	private void buildTypeButtons() {
		// Modules are fetched for the numeric unit id, and a non-numeric id gives 0. If the fetch
		// throws, the user is asked to choose the school again and the activity finishes before
		// any button is built.
		SearchModuleDao msDao = new SearchModuleDao(this);
		try{
			modules = msDao.getModules(StringUtil.parseIntOrZero(unitId));
		}catch(Exception e) {
			Toast.makeText(this, "亲，请重新选择学校", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Comparator comparatorByIndex = new ValueComparator();
		Collections.sort(modules, comparatorByIndex);
		LinearLayout lineOfButtons = null;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.weight = 1;
		// type buttons are laid out three per row
		for (int i = 0, m = modules.size(); i < m; i++) {
			TextView tvButton = (TextView)LayoutInflater.from(this).inflate(R.layout.docsearchtvleft, null);
			SearchModule module = (SearchModule)modules.get(i);
			// The first sorted module is the initial choice: it fills the spinners, seeds
			// KEY_SHOWNAME and KEY_SEARCHURL, and gets the pressed background.
			if (i == 0) {
				loadSpinners(module);
				extras.putString("KEY_SHOWNAME", module.getShowName());
				extras.putString("KEY_SEARCHURL", module.getSearchUrl());
				tvButton.setBackgroundDrawable(resources.getDrawable(R.drawable.search_type_press_1));
			}
			tvButton.setText(module.getShowName());
			// The id is 210 plus the sort number, which resetHighlights uses to find the button
			// again. Two modules with the same sort number would get the same id.
			tvButton.setId(210 + module.getSortNo());
			tvButton.setOnClickListener(clickListener);
			typeViews.add(tvButton);
			// A new row starts at i = 0, 3, 6 and so on. For example, five modules give one row of
			// three and one row of two.
			if (i % 3 == 0) {
				lineOfButtons = createRow(lineOfButtons);
				typeContainer.addView(lineOfButtons);
			}
			lineOfButtons.addView(tvButton, layoutParams);
			// These are overwritten on each pass, so the last module's history URLs are the ones
			// kept.
			mySearchUrl = module.getMySearchUrl();
			browseUrl = module.getMyBrowseUrl();
		}
	}

	final void clearHistory() {
		historyItems.clear();
		listPosition = 0;
		pageIndex = 0;
		pageCount = 0;
		// The catch covers the case where no history has been shown yet, when listView is still
		// null.
		try{
			listView.removeFooterView(moreButton);
		}catch(Exception e){}
	}

	final void highlightSelected() {
		// selectedView starts null and has to be set before this call.
		selectedView.setBackgroundDrawable(resources.getDrawable(R.drawable.search_type_press));
	}

	final void resetHighlights() {
		for (Iterator iter = modules.iterator(); iter.hasNext();) {
			SearchModule module = (SearchModule)iter.next();
			// Every module button gets the plain background back, found by the same 210 + sort
			// number id given in buildTypeButtons.
			typeContainer.findViewById(module.getSortNo() + 210).setBackgroundDrawable(resources.getDrawable(R.drawable.search_type));
		}
	}

	final void requestMySearch() {
		// Nothing is sent unless the module gave a history URL and a user is stored for this unit.
		// p carries pageIndex as it stands.
		if(!TextUtils.isEmpty(mySearchUrl)){
			UserDao userDao = new UserDao(this);
			User user = userDao.getUser(unitId);
			if (user != null) {
				List requestParams = new ArrayList();
				requestParams.add(new BasicNameValuePair("userid", String.valueOf(user.getUserId())));
				requestParams.add(new BasicNameValuePair("unitid", unitId));
				requestParams.add(new BasicNameValuePair("p", String.valueOf(pageIndex)));
				requestParams.add(new BasicNameValuePair("auth", user.getAuthCode()));
				HttpTask task = new HttpTask(mySearchHandler);
				task.post(mySearchUrl, requestParams);
			}
		}
	}

	final void showMySearch() {
		try{
	        // New rows are appended to historyItems and the whole list is rebound, so earlier
	        // pages stay on screen.
	        JSONObject data = new JSONObject(responseJson);
	        JSONArray jsonArray = data.getJSONArray("searchHistoryList");
	        pageCount = StringUtil.toInt(data.get("pageCount"));
	        if(null != jsonArray) {
	        	for(int i = 0; i < jsonArray.length(); i++) {
		        	JSONObject jsonObject = jsonArray.getJSONObject(i);
					historyItem = new HashMap();
					historyItem.put("keyword", StringUtil.toStringOrEmpty(jsonObject.get("keyword")));
					historyItem.put("createDate", StringUtil.toStringOrEmpty(jsonObject.get("createDate")));
					historyItem.put("returnNum", StringUtil.toStringOrEmpty(jsonObject.get("returnNum")));
					historyItem.put("typeID", StringUtil.toStringOrEmpty(jsonObject.get("typeID")));
					historyItem.put("typeName", StringUtil.toStringOrEmpty(jsonObject.get("typeName")));
					historyItem.put("isMySearch", "1");
					historyItems.add(historyItem);
		        }
	        }
		}catch(Exception e) {
			Log.i("DocSearch", "getMySearchData出错了。。。");
		}
		SearchListAdapter searchListAdapter = new SearchListAdapter(this, historyItems);
		listView = (ListView)this.findViewById(android.R.id.list);
		// The "more" footer is added only on the first page, and only when more than one page
		// exists. For example, pageCount 3 at pageIndex 0 adds it. On the last page, pageIndex =
		// pageCount - 1, an existing footer is removed.
		if(historyItems.size() > 0 && pageIndex ==0 && pageIndex < pageCount - 1) {
			moreButton = new Button(this);
			moreButton.setId(200);
			moreButton.setBackgroundDrawable(resources.getDrawable(R.drawable.function_list_background));
			moreButton.setText("显示更多...");
			moreButton.setFocusable(true);
			moreButton.setOnTouchListener(backTouchListener);
			listView.addFooterView(moreButton);
			listView.setOnScrollListener(scrollListener);
		}else if(moreButton != null && pageIndex == pageCount - 1) {
			listView.removeFooterView(moreButton);
		}
		// The adapter is set after the footer is added, because older Android versions accept
		// footers only before setAdapter.
		listView.setAdapter(searchListAdapter);
		// Restoring listPosition keeps the scroll place when a later page has been appended.
		listView.setSelection(listPosition);
	}

	final void requestBrowse() {
		// Same request shape as requestMySearch, but posted to browseUrl and answered through
		// browseHandler.
		if(!TextUtils.isEmpty(browseUrl)){
			UserDao userDao = new UserDao(this);
			User user = userDao.getUser(unitId);
			if (user != null) {
				List requestParams = new ArrayList();
				requestParams.add(new BasicNameValuePair("userid", String.valueOf(user.getUserId())));
				requestParams.add(new BasicNameValuePair("unitid", unitId));
				requestParams.add(new BasicNameValuePair("p", String.valueOf(pageIndex)));
				requestParams.add(new BasicNameValuePair("auth", user.getAuthCode()));
				HttpTask task = new HttpTask(browseHandler);
				task.post(browseUrl, requestParams);
			}
		}
	}

	final void showBrowse() {
		try{
	        JSONObject data = new JSONObject(responseJson);
	        // Browse rows carry a title, type, data id and detail URL, and are tagged "2" so that
	        // tapping one opens a detail screen.
	        JSONArray jsonArray = data.getJSONArray("browseHistoryList");
	        pageCount = StringUtil.toInt(data.get("pageCount"));
	        if(null != jsonArray) {
	        	for(int i = 0; i < jsonArray.length(); i++) {
		        	JSONObject jsonObject = jsonArray.getJSONObject(i);
					historyItem = new HashMap();
					historyItem.put("title", StringUtil.toStringOrEmpty(jsonObject.get("title")));
					historyItem.put("typeName", StringUtil.toStringOrEmpty(jsonObject.get("typeName")));
					historyItem.put("typeID", StringUtil.toStringOrEmpty(jsonObject.get("typeID")));
					historyItem.put("dataID", StringUtil.toStringOrEmpty(jsonObject.get("dataID")));
					historyItem.put("detailURL", StringUtil.toStringOrEmpty(jsonObject.get("detailURL")));
					historyItem.put("isMySearch", "2");
					historyItems.add(historyItem);
		        }
	        }
		}catch(Exception e) {
			Log.i("DocSearch", "getMyBrowseData出错了。。。");
		}
		BrowseListAdapter browseListAdapter = new BrowseListAdapter(this, historyItems);
		listView = (ListView)this.findViewById(android.R.id.list);
		if(historyItems.size() > 0 && pageIndex ==0 && pageIndex < pageCount - 1) {
			// Any earlier footer, possibly the search-history one, is removed before the browse
			// footer replaces it.
			listView.removeFooterView(moreButton);
			moreButton = new Button(this);
			moreButton.setId(500);
			moreButton.setBackgroundDrawable(resources.getDrawable(R.drawable.function_list_background));
			moreButton.setText("显示更多...");
			moreButton.setFocusable(true);
			moreButton.setOnTouchListener(backTouchListener);
			listView.addFooterView(moreButton);
			listView.setOnScrollListener(scrollListener);
		}else if(moreButton != null && pageIndex == pageCount - 1) {
			listView.removeFooterView(moreButton);
		}
		listView.setAdapter(browseListAdapter);
		listView.setSelection(listPosition);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docsearch);

		resources  = this.getResources();
		intent = getIntent();
		// A launch without extras gets an empty bundle, so the later puts on extras need no null
		// check.
		extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();

		// This one intent object is reused for every screen this activity starts, and each start
		// sets its target class again.
		intent.setClass(this, DocList.class);

		bindViews();
		bindListeners();
		restoreKeyword();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long longId) {
		super.onListItemClick(listView, view, position, longId);
		// The position indexes historyItems, which both history adapters are built from.
		Map itemSelected = (Map)historyItems.get(position);
		String typeId = StringUtil.toStringOrEmpty(itemSelected.get("typeID"));
		String typeName = StringUtil.toStringOrEmpty(itemSelected.get("typeName"));
		// A search entry refills the keyword and clicks the module button whose text matches its
		// type name. typeId is set before that click, so the click and a later toSearch see it.
		if(StringUtil.toStringOrEmpty(itemSelected.get("isMySearch")).equals("1")){
			String keyword = StringUtil.toStringOrEmpty(itemSelected.get("keyword"));
			keywordInput.setText(keyword);
			for(Iterator iterator = typeViews.iterator(); iterator.hasNext();){
				TextView typeView = (TextView)iterator.next();
				if(typeView.getText().toString().equals(typeName)) {
					this.typeId = typeId;
					typeView.performClick();
				}
			}
		}else {
			// A browse entry opens details: type "80" goes to DocDetails and any other type to
			// BookDetails, with the URL stored under both KEY_URL and KEY_BOOKURL.
			if(typeId.equals("80")) {
				intent.setClass(this, DocDetails.class);
			}else {
				intent.setClass(this, BookDetails.class);
			}
			extras.putString("KEY_URL", StringUtil.toStringOrEmpty(itemSelected.get("detailURL")));
			extras.putString("KEY_BOOKURL", StringUtil.toStringOrEmpty(itemSelected.get("detailURL")));
			extras.putString("KEY_BOOKNAME", StringUtil.toStringOrEmpty(itemSelected.get("title")));
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving the keyword here lets restoreKeyword put it back in onCreate on a later launch.
		String keyword = keywordInput.getText().toString();
		SharedPreferences preferences = getSharedPreferences("DOCS_KEYWORD", MODE_PRIVATE);
		preferences.edit().putString("DOCS_KEYWORD", keyword).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Common.backgroundDrawable == null) {
			Common.loadBackground(this);
		}
		rootLayout.setBackgroundDrawable(Common.backgroundDrawable);
		// The unit id is decrypted on every start, with Common.dataSourceId passed to decrypt when
		// none is stored, so history requests use the currently chosen unit.
		unitId = StringUtil.toStringOrEmpty(CryptoUtil.decrypt(getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE).getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey()));
		// Buttons are built only before the first onResume, so returning to this screen does not
		// add a second set.
		if (!resumed) {
			buildTypeButtons();
		}
	}

	public void toSearch(View view) {
		String keyword = StringUtil.toStringOrEmpty(keywordInput.getText()).trim();
		// The trimmed text only decides whether to search. The untrimmed text is what gets sent,
		// so "  cat " goes out with its spaces.
		if(!TextUtils.isEmpty(keyword)) {

			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);

			keyword = keywordInput.getText().toString();
			extras.putString("KEY_TYPE", "".equals(searchType) ? "all" : searchType);
			extras.putString("KEY_K", keyword);
			// KEY_BASE is written only when baseId is set, so a value left from an earlier search
			// stays in the reused extras.
			if(!"".equals(baseId)) {
				extras.putString("KEY_BASE", baseId);
			}
			// typeId "80" opens the document list, and any other value opens the book list.
			if(typeId.equals("80")) {
				intent.setClass(this, DocList.class);
			}else {
				intent.setClass(this, BookList.class);
			}
			intent.putExtras(extras);
			startActivity(intent);
		}else {
			Toast.makeText(this, "奥，您忘记填写关键字了", Toast.LENGTH_SHORT).show();
			keywordInput.requestFocus();
		}
	}
}
