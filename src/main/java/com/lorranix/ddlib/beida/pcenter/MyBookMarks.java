/*
 * Shows one favorite followed by its bookmarks, fetched from the server, and lets the user open or
 * delete them. onStart calls loadBookmarks only before the first resume; it checks the stored user
 * and posts the auth code to the bookmark URL from the intent, with listHandler receiving the
 * reply. showBookmarkList parses responseJson into items: a header row built from intent extras,
 * then one map per bookmark. It then rebuilds the adapter and the "more" footer. Edit mode and
 * deleting rest on the static flags Common.editing and Common.deleteTouched, and showDeleteResult
 * reports a delete reply held in responseJson.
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

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.BookmarkListAdapter;
import com.lorranix.ddlib.beida.book.BookDetails;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.User;
import com.lorranix.ddlib.beida.offline.BookReadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 普通标签集合列表
 **/
public class MyBookMarks extends BaseListActivity {

	private Button backButton, editButton;

	/* Resourcs */
	private Resources resources;

	/* Intent extras and window layout. */
	private Bundle intentExtras;
	/**
	 * Gets the shared background drawable in onStart.
	 */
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
	 * Stays null until showBookmarkList first runs, and is replaced by a new adapter on every
	 * call.
	 */
	private BookmarkListAdapter adapter;

	int editMode = 0; // Edit Mode: 0=No Edit, 1=Delete Edit
	/**
	 * Replaced in loadBookmarks by the decrypted unit id, which is then used to look up the user.
	 */
	private String unitId = "0";
	private User user = null;

	/**
	 * Shared by the back button, the edit button and the "more" footer button, so its code must
	 * tell them apart by view.
	 */
	private View.OnTouchListener touchListener = new MyBookMarksTouchListener(this);

	/* 列表异步处理 */
	private Handler listHandler = new MyBookMarksLoadHandler(this, this);

	private AbsListView.OnScrollListener scrollListener = new MyBookMarksScrollListener(
			this);
	
	/**
	 * Gets the replies to requests sent by sendDeleteRequest, kept apart from listHandler so list
	 * loads and deletes are handled separately.
	 */
	private Handler deleteHandler = new MyBookMarksDeleteHandler(this, this);

	private View.OnTouchListener listTouchListener = new MyBookMarksEmptyTouchListener(
			this);

	/**
	 * Must run after setContentView, because findViewById only searches the layout that is already
	 * set.
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.mybookmarklistback);
		backButton.setOnTouchListener(touchListener);

		editButton = (Button) findViewById(R.id.mybookmarklisthome);
		editButton.setOnTouchListener(touchListener);

		rootLayout = (LinearLayout) findViewById(R.id.mybookmarklistID);
	}

	// The Delete Request.
	private void sendDeleteRequest(String delURL) {

		List values = new ArrayList();
		// Only the auth code is sent; the bookmark itself is named by the delete URL.
		values.add(new BasicNameValuePair("auth", String.valueOf(user
				.getAuthCode())));
		new HttpTask(deleteHandler).post(delURL, values);

	}

	final void enterEditMode() {

		// Any exception here is swallowed, so a failed switch leaves no visible error.
		try {

			// Stays out of edit mode when nothing is listed.
			if (items != null && items.size() > 0) {

				editButton.setText(resources.getString(R.string.sdone));
				editMode = 1;
				Common.editing = true;
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}

	}

	final void exitEditMode() {

		editButton.setText(resources.getString(R.string.sedit));
		editMode = 0;
		Common.editing = false;
		// Clearing Common.deleteTouched sends taps back to opening rows instead of deleting them.
		Common.deleteTouched = false;
		adapter.notifyDataSetChanged();
	}

	final void loadBookmarks() {

		// The stored unit id is decrypted with Common.getKey(); if the preference is absent,
		// Common.dataSourceId is passed to decrypt instead.
		unitId = CryptoUtil.decrypt(getSharedPreferences("KEY_UNIT_ID",
				MODE_PRIVATE).getString("KEY_UNIT_ID",
				Common.dataSourceId), Common.getKey());
		UserDao userDao = new UserDao(this);
		user = userDao.getUser(unitId);
		// A user is accepted only if its authority code equals exactly "true". Otherwise a dialog
		// that cannot be cancelled appears, so the user can only leave through its button.
		if (user == null || !user.getAuthorityCode().equals("true")) {
			Dialog alert = new AlertDialog.Builder(this)
					.setTitle(resources.getString(R.string.srelogin))
					.setPositiveButton("认证",
							new MyBookMarksExitDialogListener(this))
					.create();
			alert.setCancelable(false);
			alert.show();
		} else {
			// KEY_BOOKMARKURL comes from MyFavorites when a favorite is tapped; unlike the
			// favorites request, no page number is sent.
			String cUrl = StringUtil.cleanText(intentExtras
					.getString("KEY_BOOKMARKURL"));
			List values = new ArrayList();
			values.add(new BasicNameValuePair("auth", user.getAuthCode()));
			new HttpTask(this.listHandler).post(cUrl, values);
		}

	}

	final void showBookmarkList() {
		try {
			// 读取JSON
			JSONObject jsonResult = new JSONObject(responseJson);

			// Each reply rebuilds the list from scratch, so items holds only the latest reply and
			// never appends pages.
			items.clear();

			// The first row is the favorite itself; its bookmarks follow.
			if (items.size() == 0) {
				Map item1 = new HashMap();
				item1.put("title", intentExtras.getString("KEY_TITLE"));
				item1.put("createDate", intentExtras.getString("KEY_CREATEDATE"));
				item1.put("deleteURL", intentExtras.getString("KEY_DETAILURL"));
				item1.put("dataURL", intentExtras.getString("KEY_FULLTEXTURL"));
				item1.put("currentPage", "0");
				item1.put("totalPage", "0");
				item1.put("isFavorites", "0");

				items.add(item1);
			}

			// When totalCount is "0", only the header row is shown, and pageCount keeps its
			// previous value.
			String totalCount = StringUtil.cleanText(jsonResult.getString("totalCount"));

			if (!totalCount.equals("0")) {
				JSONArray resultArray = jsonResult.getJSONArray("bookMarkList");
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
						item.put("deleteURL", StringUtil.stripHtmlTags(StringUtil
								.cleanText(itemJson.getString("deleteURL"))));
						item.put("dataURL", StringUtil.stripHtmlTags(StringUtil
								.cleanText(itemJson.getString("dataURL"))));
						item.put("currentPage", StringUtil.stripHtmlTags(StringUtil
								.cleanText(itemJson.getString("currentPage"))));
						item.put("totalPage", StringUtil.stripHtmlTags(StringUtil
								.cleanText(itemJson.getString("totalPage"))));
						// "1" marks a bookmark row and "0" the header row; onListItemClick uses
						// this flag to choose between deleting and opening.
						item.put("isFavorites", "1");
						item.put("dataID", StringUtil.stripHtmlTags(StringUtil
								.cleanText(itemJson.getString("dataID"))));
						items.add(item);
					}
				}
			}
			adapter = new BookmarkListAdapter(this, items);
			listView = (ListView) findViewById(android.R.id.list);

			// 查看更多
			if (pageIndex == 0 && pageIndex < pageCount - 1) {

				// The footer is added only on the first page when more pages remain. For example,
				// pageIndex 0 and pageCount 3 gives 0 < 2, so the button is added; pageCount 1
				// gives 0 < 0, so it is not.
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
				// The footer is removed once the last page is reached, for example pageIndex 2
				// with pageCount 3.
				if (moreButton != null && pageIndex == pageCount - 1) {

					listView.removeFooterView(moreButton);
				}
			}

			listView.setAdapter(adapter);

			listView.setOnTouchListener(listTouchListener);

			// Restores the scroll position held in listSelection after the adapter is swapped.
			listView.setSelection(listSelection);
		} catch (Exception ex) {
			// Any parse or view error lands here, leaving items already cleared while the old
			// adapter stays on the list view.
			Log.i("MyBookMark", "getListData出错了...");
		}
	}
	
	// Show the server's reply to a delete request.
	final void showDeleteResult() {
		try {
			// Expects responseJson to be a delete reply with a "message" field, which becomes the
			// dialog title.
			JSONObject jsonResult = new JSONObject(responseJson);
			String message = jsonResult.getString("message");
			new AlertDialog.Builder(this)
					.setTitle(message)
					.setPositiveButton(
							resources.getString(R.string.submit),
							new MyBookMarksDismissListener(this))
					.create().show();

		} catch (Exception ex) {
			Log.i("MyBookMark", "getDelBackData出错了...");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybookmarklist);

		intentExtras = getIntent().getExtras();
		// A missing extras bundle becomes an empty one, so later getString and putString calls
		// have a bundle to use.
		intentExtras = (intentExtras == null) ? new Bundle() : intentExtras;

		// Resources.
		resources = getResources();

		bindViews();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {

		super.onListItemClick(listView, view, position, id);

		// Position indexes straight into items, so position 0 is always the header row.
		Map item = (Map) items.get(position);
		String isFavorites = item.get("isFavorites").toString();
		// The header row has isFavorites "0", so it can't be deleted here even while
		// Common.deleteTouched is set.
		if (Common.deleteTouched && isFavorites.equals("1")) {
			String deleteURL = StringUtil.toStringOrEmpty(((Map) items
					.get(position)).get("deleteURL"));
			sendDeleteRequest(deleteURL);
			// The row leaves the adapter at once, before the server answers; showDeleteResult
			// shows the answer later.
			adapter.removeItem(position);
			adapter.notifyDataSetChanged();
		} else {
			// Reuses this activity's own intent with a new target class, so the extras it received
			// go on to the next screen.
			Intent intent = this.getIntent();

			if (isFavorites.equals("0")) {

				// For the header row, "deleteURL" holds the KEY_DETAILURL value, so it serves here
				// as the detail page link.
				String detailURL = StringUtil.toStringOrEmpty(item
						.get("deleteURL"));
				

				String dataURL = StringUtil.toStringOrEmpty(item.get("dataURL"));

				// URLs of 10 characters or fewer count as absent: a detail URL wins, the full-text
				// URL is the fallback, and if both are short nothing opens.
				if (detailURL.length() > 10) {
					intentExtras.putString("KEY_URL", detailURL);
					intent.putExtras(intentExtras);
					intent.setClass(this, BookDetails.class);
					startActivity(intent);
				} else {
					if (dataURL.length() > 10) {
						intentExtras.putString("KEY_FULLTXTURL", dataURL);
						intent.putExtras(intentExtras);
						intent.setClass(this, BookReadView.class);
						startActivity(intent);
					}
				}
			} else {
				String dataURL = StringUtil.toStringOrEmpty(item.get("dataURL"));
				String lookType = "";

				// The reader type comes from the rt parameter. For example, "a?rt=pdf&p=2" splits
				// into "a?" and "pdf&p=2"; the "&" is at index 3, so the type is "pdf". Without an
				// "&" the whole tail is used.
				if (dataURL.contains("rt=txt")) {
					intentExtras.putString("KEY_LOOK_TYPE", "txt");
				} else {
					if (dataURL.contains("rt=")) {
						String[] temps = dataURL.split("rt=");
						if (temps.length > 1) {
							int end = temps[1].indexOf("&");
							lookType = end >= 0 ? temps[1].substring(0, end)
									: temps[1];
							// If dataURL has no "rt=", KEY_LOOK_TYPE keeps any value that an
							// earlier tap left in the reused intentExtras.
							intentExtras.putString("KEY_LOOK_TYPE", lookType);
						}
					}
				}
				String currentPage = StringUtil.toStringOrEmpty(item.get("currentPage"));

				// The reader gets the bookmark's URL, title, data id, page count and saved current
				// page, while the json and chapter fields are reset to empty.
				intentExtras.putString("KEY_FULLTXTURL", dataURL);
				intentExtras.putString("json", "");
				intentExtras.putString("bookchapter", "");
				intentExtras.putString("bookname", StringUtil.toStringOrEmpty(item.get("title")));
				intentExtras.putString("bookcode", StringUtil.toStringOrEmpty(item.get("dataID")));
				intentExtras.putString("bookpages", StringUtil.toStringOrEmpty(item.get("totalPage")));
				intentExtras.putString("bookstate", "-1");
				intentExtras.putString("page", currentPage);

				intent.putExtras(intentExtras);
				intent.setClass(this, BookReadView.class);
				startActivity(intent);
			}

		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Because resumed is set here, onStart loads data only before the first resume; coming
		// back from BookDetails or BookReadView keeps the loaded list.
		resumed = true;
	}

	@Override
	protected void onStart() {

		super.onStart();

		if (!resumed) {
			
			loadBookmarks();
		}
		// The background is loaded once into a static field and shared by every screen that reads
		// Common.backgroundDrawable.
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
