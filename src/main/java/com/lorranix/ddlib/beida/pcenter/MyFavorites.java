/*
 * Lists the user's favorites fetched from the server and either opens a favorite's bookmarks in
 * MyBookMarks or, in delete mode, deletes it. onStart calls loadFavorites only before the first
 * resume; it takes the favorites URL from the first stored search module for the unit and posts
 * the page index, unit id, auth code and user id, with listHandler receiving the reply.
 * showFavoritesList turns responseJson into one map per favorite, rebuilds the adapter and adds or
 * removes the "more" footer by page. Edit mode uses the static flags Common.editing and
 * Common.deleteTouched, and showDeleteResult reports a delete reply held in responseJson.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.FavoritesListAdapter;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.SearchModuleDao;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.User;
import com.lorranix.ddlib.beida.model.SearchModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 普通收藏列表
 **/
public class MyFavorites extends BaseListActivity {

	private Button backButton, editButton;

	/* Resourcs */
	private Resources resources;

	/* Intent extras and window layout. */
	private Bundle intentExtras;
	private LinearLayout rootLayout;

	/* Is the activity resumed. */
	private boolean resumed = false;

	/* Last server response. */
	String responseJson = "";

	// 列表分页获取所需变量
	private List items = new ArrayList();
	int pageIndex = 0;// 当前选择是第几页
	int pageCount = 1;// 总数页
	private Button moreButton = null;// 是否加载更多按钮
	int listSelection = 0;// 列表选择点
	private ListView listView = null;// 列表

	/**
	 * Stays null until showFavoritesList parses a reply whose totalCount isn't "0", which is why
	 * the edit-mode methods and onStart check it.
	 */
	private FavoritesListAdapter adapter;

	int editMode = 0; // Edit Mode: 0=No Edit, 1=Delete Edit
	private String unitId = "0";
	private User user = null;

	/**
	 * Shared by the back button, the edit button and the "more" footer button.
	 */
	private View.OnTouchListener touchListener = new MyFavoritesTouchListener(this);

	/* 列表异步处理 */
	private Handler listHandler = new MyFavoritesLoadHandler(this, this);

	private AbsListView.OnScrollListener scrollListener = new MyFavoritesScrollListener(
			this);
	
	/**
	 * Gets replies to sendDeleteRequest posts, which showDeleteResult then reports.
	 */
	private Handler deleteHandler = new MyFavoritesDeleteHandler(this, this);

	private View.OnTouchListener listTouchListener = new MyFavoritesEmptyTouchListener(
			this);

	/**
	 * Must follow setContentView, since these ids are looked up in the myfavoriteslist layout.
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.myfavoriteslistback);
		backButton.setOnTouchListener(touchListener);

		editButton = (Button) findViewById(R.id.myfavoriteslisthome);
		editButton.setOnTouchListener(touchListener);

		rootLayout = (LinearLayout) findViewById(R.id.myfavoriteslistID);
	}

	// The Delete Request.
	private void sendDeleteRequest(String delURL) {

		List values = new ArrayList();
		values.add(new BasicNameValuePair("auth", String.valueOf(user
				.getAuthCode())));
		new HttpTask(deleteHandler).post(delURL, values);

	}

	final void enterEditMode() {
		// Unlike the bookmark list, edit mode is entered here even when the list is empty.
		editButton.setText(resources.getString(R.string.sdone));
		editMode = 1;
		Common.editing = true;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	final void exitEditMode() {
		editButton.setText(resources.getString(R.string.sedit));
		editMode = 0;
		Common.editing = false;
		// Clearing Common.deleteTouched sends taps back to opening the bookmark list instead of
		// deleting.
		Common.deleteTouched = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	final void loadFavorites() {

		unitId = CryptoUtil.decrypt(getSharedPreferences("KEY_UNIT_ID",
				MODE_PRIVATE).getString("KEY_UNIT_ID",
				Common.dataSourceId), Common.getKey());
		String cUrl = "";
		
		SearchModuleDao searchDao = new SearchModuleDao(this);
		List<SearchModule> searchModuleList = null;
		// Any failure, such as a null or empty module list, shows a toast and finishes the
		// activity; the return stops the user lookup and request.
		try {
			searchModuleList = searchDao.getModules(StringUtil
					.parseIntOrZero(unitId));
			// Only the first module for the unit supplies the favorites URL.
			cUrl = searchModuleList.get(0).getMyFavoritesUrl();
		} catch (Exception e) {

			Toast.makeText(this, "您好，请重新选择学校", Toast.LENGTH_SHORT)
					.show();
			this.finish();
			return;
		}
		UserDao userDao = new UserDao(this);
		user = userDao.getUser(unitId);
		// Only a missing user triggers the dialog; there is no authority-code check here.
		if (user == null) {
			Dialog alert = new AlertDialog.Builder(this)
					.setTitle(resources.getString(R.string.inpcenter))
					.setPositiveButton(R.string.submit,
							new MyFavoritesExitDialogListener(this))
					.create();
			alert.setCancelable(false);
			alert.show();
		} else {

			List values = new ArrayList();
			// Sends pageIndex, which starts at 0, matching the footer tests against pageCount - 1.
			values.add(new BasicNameValuePair("p", String.valueOf(pageIndex)));
			values.add(new BasicNameValuePair("unitid", unitId));
			values.add(new BasicNameValuePair("auth", user.getAuthCode()));
			values.add(new BasicNameValuePair("userID", StringUtil
					.toStringOrEmpty(user.getUserId())));
			new HttpTask(this.listHandler).post(cUrl, values);
		}

	}

	final void showFavoritesList() {
		try {
			// The list is cleared before parsing. A reply with totalCount "0" returns just below,
			// leaving items empty while the adapter and footer are not rebuilt.
			items.clear();
			// 读取JSON
			JSONObject jsonResult = new JSONObject(responseJson);

			String totalCount = StringUtil.cleanText(jsonResult
					.getString("totalCount"));

			if (totalCount.equals("0")) {
				return;
			}

			JSONArray resultArray = jsonResult.getJSONArray("favoritesList");
			pageCount = StringUtil.parseIntOrZero(jsonResult
					.getString("pageCount"));

			if (resultArray != null && resultArray.length() > 0) {
				for (int i = 0; i < resultArray.length(); i++) {
					Map item = new HashMap();
					JSONObject itemJson = resultArray.optJSONObject(i);

					item.put("title", StringUtil.stripHtmlTags(StringUtil
							.cleanText(itemJson.getString("title"))));
					item.put("createDate", StringUtil.stripHtmlTags(StringUtil
							.cleanText(itemJson.getString("createDate"))));
					item.put("typeID", StringUtil.stripHtmlTags(StringUtil
							.cleanText(itemJson.getString("typeID"))));
					item.put("dataID", StringUtil.stripHtmlTags(StringUtil
							.cleanText(itemJson.getString("dataID"))));
					item.put("detailURL", StringUtil.stripHtmlTags(StringUtil
							.cleanText(itemJson.getString("detailURL"))));
					item.put("fullTextURL", StringUtil.stripHtmlTags(StringUtil
							.cleanText(itemJson.getString("fullTextURL"))));
					item.put("bookMarkCount",
							StringUtil.stripHtmlTags(StringUtil
									.cleanText(itemJson
											.getString("bookMarkCount"))));

					item.put("deleteURL", StringUtil.stripHtmlTags(StringUtil
							.cleanText(itemJson.getString("deleteURL"))));

					// Passed to MyBookMarks as KEY_BOOKMARKURL, where it is the URL for that
					// screen's request.
					item.put("bookMarkURL",
							StringUtil.stripHtmlTags(StringUtil
									.cleanText(itemJson.getString("bookMarkURL"))));
					item.put("bookMarkCount",
							StringUtil.stripHtmlTags(StringUtil
									.cleanText(itemJson
											.getString("bookMarkCount"))));

					items.add(item);
				}
			}
			// A new adapter is built for each reply, so items holds only the current page.
			adapter = new FavoritesListAdapter(this, items);
			listView = (ListView) findViewById(android.R.id.list);

			// 查看更多
			if (pageIndex == 0 && pageIndex < pageCount - 1) {

				// The footer is added only on the first page when more pages remain. For example,
				// pageIndex 0 with pageCount 2 gives 0 < 1, so it is added; pageCount 1 adds
				// nothing.
				moreButton = new Button(this);
				moreButton.setId(201);
				moreButton.setBackgroundDrawable(this.resources
						.getDrawable(R.drawable.function_list_background));
				moreButton.setText("显示更多...");
				moreButton.setFocusable(true);
				moreButton.setOnTouchListener(touchListener);

				listView.addFooterView(moreButton);
				listView.setOnScrollListener(scrollListener);

			} else {
				// The footer is dropped once pageIndex reaches the last page, for example 1 when
				// pageCount is 2.
				if (moreButton != null && pageIndex == pageCount - 1) {

					listView.removeFooterView(moreButton);
				}
			}

			listView.setAdapter(adapter);

			listView.setOnTouchListener(listTouchListener);

			listView.setSelection(listSelection);
		} catch (Exception ex) {
			// Any JSON or view error is only logged, leaving items cleared or partly filled.
			Log.i("MyFavorites", "getListData出错了...");
		}
	}

	// Show the server's reply to a delete request.
	final void showDeleteResult() {
		try {
			JSONObject jsonResult = new JSONObject(responseJson);
			String message = jsonResult.getString("message");
			new AlertDialog.Builder(this)
					.setTitle(message)
					.setPositiveButton(
							resources.getString(R.string.submit),
							new MyFavoritesDismissListener(this))
					.create().show();

		} catch (Exception ex) {
			Log.i("MyFavorites", "getDelBackData出错了...");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavoriteslist);

		intentExtras = getIntent().getExtras();
		intentExtras = (intentExtras == null) ? new Bundle() : intentExtras;

		// Resources.
		resources = getResources();

		bindViews();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {

		super.onListItemClick(listView, view, position, id);
		// When Common.deleteTouched is set, any tapped row is deleted. It leaves the adapter before
		// the server replies, and showDeleteResult reports the reply.
		if (Common.deleteTouched) {
			String deleteURL = StringUtil.toStringOrEmpty(((Map) items
					.get(position)).get("deleteURL"));
			sendDeleteRequest(deleteURL);
			adapter.removeItem(position);
			adapter.notifyDataSetChanged();
		} else {

			// Reuses the incoming intent with a new target class, so earlier extras travel on to
			// MyBookMarks as well.
			Intent intent = this.getIntent();
			Map item = (Map) items.get(position);
			// 全文url地址
			String fullTextURL = StringUtil.toStringOrEmpty(item
					.get("fullTextURL"));
			// 详细url地址
			String detailURL = StringUtil.toStringOrEmpty(item.get("detailURL"));
			// 书签url地址
			String bookMarkURL = StringUtil.toStringOrEmpty(item
					.get("bookMarkURL"));

			// These keys are what MyBookMarks reads: title, date, detail and full-text URLs build
			// its header row, and KEY_BOOKMARKURL is where it posts its request.
			intentExtras.putString("KEY_TITLE",
					StringUtil.toStringOrEmpty(item.get("title")));
			intentExtras.putString("KEY_CREATEDATE",
					StringUtil.toStringOrEmpty(item.get("createDate")));
			intentExtras.putString("KEY_FULLTEXTURL", fullTextURL);
			intentExtras.putString("KEY_DETAILURL", detailURL);
			intentExtras.putString("KEY_BOOKMARKURL", bookMarkURL);
			intent.putExtras(intentExtras);
			intent.setClass(this, MyBookMarks.class);
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Once resumed is set, later onStart calls skip loadFavorites, so returning from
		// MyBookMarks keeps the current list without refetching.
		resumed = true;
	}

	@Override
	protected void onStart() {

		super.onStart();

		if (!resumed) {
			loadFavorites();
		}
		// Loads the static background only if no screen has loaded it yet.
		if (Common.backgroundDrawable == null) {
			Common.loadBackground(this);
		}
		rootLayout.setBackgroundDrawable(Common.backgroundDrawable);
		// Allways initiate in no edit mode.
		editButton.setText(resources.getString(R.string.sedit));
		editMode = 0;
		Common.editing = false;
		Common.deleteTouched = false;
		// Notify adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
