/*
 * Shows the details of one catalogue record and lets the reader add it to favorites. On the first
 * onStart, loadDetails posts the record URL, with the unit id appended, through HttpTask to
 * dataHandler. parseDetails turns the JSON in detailsJson into the directory string, the
 * visibility of the picture, full-text and directory views, and a list of label/value rows with a
 * favorites button as footer. That button goes through clickListener to addFavorites, whose reply
 * goes to favoriteHandler, and showMessage then reads the same detailsJson field, so it must hold
 * the reply that matches the method being called.
 */
package com.lorranix.ddlib.beida.book;

import android.app.AlertDialog;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检索列表中所点击对应的图书详细信息显示页面
 */
public class BookDetails extends BaseListActivity {

	// 当前activity的Intent（从上一个activity传递过来的）
	Intent intent;
	/**
	 * Never null after onCreate, so later getString calls need no null check on the bundle itself.
	 */
	Bundle extras;

	/**
	 * Raw JSON read by both parseDetails and showMessage.
	 */
	String detailsJson = "";
	String dataId = "";
	String typeId = "";
	/**
	 * Set only for typeId "46"; other types leave it empty.
	 */
	String pages = "";
	String fulltextUrl = "";
	/**
	 * Request URL taken from the KEY_URL extra; it is also sent as "url" when adding a favorite.
	 */
	private String detailUrl = "";
	/**
	 * Decrypted unit id, used both as a request parameter and as the key for the stored user
	 * lookup.
	 */
	private String unitId = "";
	String title = "";

	/**
	 * Becomes true on the first onResume, so later onStart calls, such as on returning to this
	 * activity, do not load the details again.
	 */
	private boolean resumed = false;

	private Button backButton;
	private Button homeButton;
	private TextView contentView;
	private TextView picView;
	private TextView directoryView;
	public List detailList = null;
	/**
	 * Directory entries as "page%%chapter" pairs joined by ";;".
	 */
	String catalogue = "";

	private Resources resources;

	/**
	 * The details response and the favorites response go to separate handlers, each built with
	 * this activity.
	 */
	private Handler dataHandler = new BookDetailsLoadHandler(this, this);
	private View.OnClickListener clickListener = new BookDetailsClickListener(this);
	private Handler favoriteHandler = new BookDetailsResultHandler(this, this);
	private View.OnTouchListener touchListener = new BookDetailsTouchListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookdetails);

		/////////////////////// 将当前activity压到Common中 start////////////////////////////
		Common.pendingItems.add(this);
		/////////////////////// 将当前activity压到Common中 end////////////////////////////
		// 获取资源文件
		resources = getResources();

		// 上一个activity的intent和extras赋给当前activity（此处）
		this.intent = this.getIntent();
		// With no extras, getExtras gives null, which is replaced just below.
		this.extras = this.intent.getExtras();

		if (this.extras == null) {
			this.extras = new Bundle();
		}

		this.initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The background is loaded once into the shared Common field and reused by later
		// activities.
		if(Common.backgroundDrawable == null) {
			Common.loadBackground(this);
		}
		RelativeLayout mRoot = (RelativeLayout) findViewById(R.id.bookdetailsid);
		mRoot.setBackgroundDrawable(Common.backgroundDrawable);

		// onStart runs before onResume, so the first start loads the details and every later one
		// skips it.
		if (!resumed) {
			loadDetails();
		}
	}

	// 初始化界面控件并设置监听
	private void initViews() {
		// 初始化返回和主页按钮
		this.backButton = (Button) findViewById(R.id.bookdetailback);
		this.homeButton = (Button) findViewById(R.id.bookdetailshome);

		// 设置点击事件
		this.homeButton.setOnClickListener(clickListener);
		this.backButton.setOnClickListener(clickListener);

		this.contentView = (TextView) findViewById(R.id.bookdetailtxt);
		// Content, picture and directory views share one touch listener.
		this.contentView.setOnTouchListener(touchListener);

		this.picView = (TextView) findViewById(R.id.bookdetailpic);
		this.picView.setOnTouchListener(touchListener);

		this.directoryView = (TextView) findViewById(R.id.bookdetaildire);
		this.directoryView.setOnTouchListener(touchListener);

	}

	@SuppressWarnings("unchecked")
	private void loadDetails() {
		List param = new ArrayList();

		// cleanText is applied to the KEY_URL extra, which is missing when the intent had no
		// extras.
		this.detailUrl = StringUtil.cleanText(this.extras.getString("KEY_URL"));

		SharedPreferences settings = getSharedPreferences(
				"KEY_UNIT_ID", MODE_PRIVATE);
		// Falls back to Common.dataSourceId when the preference was never stored; both values are
		// passed through the same decrypt call.
		String storedUnitId = settings.getString("KEY_UNIT_ID",
				Common.dataSourceId);
		// The plain unit id is what gets sent. addFavorites also uses it as the unitID for the
		// UserDao.getUser lookup.
		this.unitId = CryptoUtil.decrypt(storedUnitId, Common.getKey());

		// An empty URL sends no request, so parseDetails never runs and the list stays empty.
		if (!"".equals(detailUrl)) {
			// 调用获取各详细信息值
			HttpTask httpTask = new HttpTask(this.dataHandler);
			// The unit id is joined with "&", so the stored URL must already carry a query string.
			// The parameter list is empty.
			httpTask.post(this.detailUrl.concat("&unitID=" + this.unitId), param);
		}
	}

	/**
	 * 读取json详细信息
	 */
	final void parseDetails() {
		try {
			JSONObject object = new JSONObject(this.detailsJson);
			this.dataId = StringUtil.cleanText(object.getString("dataID"));
			this.typeId = StringUtil.cleanText(object.getString("typeID"));
			this.title = StringUtil.cleanText(object.getString("title"));

			/** 读取目录索引json值。 此处是动态根据图片和全文URL显示“查看图片”和“查看全文”按钮 */

			// 仅类型46显示目录
			if (this.typeId.equals("46")) {
				// 页数bookCatalogueList（chapterName/page）
				this.pages = StringUtil.cleanText(object.getString("pages"));
				// getJSONArray throws JSONException when the key is missing, which ends the whole
				// parse in the catch below.
				JSONArray bookCatalogueList = object.getJSONArray("bookCatalogueList");
				// 若有目录节点值，显示目录
				if (bookCatalogueList.length() > 0) {
					int length = bookCatalogueList.length();

					// 读取并显示目录节点值
					StringBuffer buffer = new StringBuffer();
					boolean isShowChapter = false;
					for (int i = 0; i < length; i++) {
						JSONObject childObject = bookCatalogueList.getJSONObject(i);
						String page = childObject.getString("page");
						String chapter = childObject.getString("chapterName");

						// For entries (page "1", chapter "A") and (page "5", chapter "B"), the
						// buffer becomes "1%%A;;5%%B"; only the first entry has no ";;" in front.
						if (i == 0) {
							// 拼接字符
							buffer.append(page + "%%" + chapter);
						} else {
							buffer.append(";;" + page + "%%" + chapter);
						}

						isShowChapter = true;
					}
					// isShowChapter is set on every pass, so the directory view shows whenever the
					// array has at least one entry.
					if (isShowChapter) {
						this.directoryView.setVisibility(View.VISIBLE);
					} else {
						this.directoryView.setVisibility(View.GONE);
					}

					this.catalogue = buffer.toString();

				} else {
					this.directoryView.setVisibility(View.GONE);
				}
			} else {
				this.directoryView.setVisibility(View.GONE);
			}

			// 读取全文url
			try {
				// A missing fulltextUrl throws here and is swallowed, leaving the views as they
				// were.
				this.fulltextUrl = StringUtil.cleanText(object.getString("fulltextUrl"));

				if (!this.typeId.equals("46")) {
					// Only types other than "46" hide the picture and content views, and only for
					// an empty URL or the literal text "null".
					if ("".equals(this.fulltextUrl) || "null".equals(this.fulltextUrl)) {
						this.picView.setVisibility(View.GONE);
						this.contentView.setVisibility(View.GONE);
					}
				}

			} catch (Exception e) {

			}

			// 读取详细字段，以字段编号为键
			this.detailList = new ArrayList();
			JSONObject detailMap = object.getJSONObject("detailMap");
			Iterator markKeys = detailMap.keys();
			Map detailTempMap = new HashMap();

			while (markKeys.hasNext()) {
				// Keys are turned into ints so the TreeMap sorts them as numbers: keys "10" and
				// "2" come out as 2 then 10, where string order would put 10 first.
				int key = StringUtil.toInt(markKeys.next());
				// The value is read back with String.valueOf(key), so a key is found only if it is
				// already in plain decimal form.
				String value = StringUtil.stripHtmlTags(detailMap.get(String.valueOf(key)).toString());
				if ("null".equals(value)) {
					value = "";
				}
				detailTempMap.put(Integer.valueOf(key), value);
			}

			// ★用TreeMap因为detailMap中各元素默认不是按从小到大排列
			Map detailMapTemp = new TreeMap(detailTempMap);

			for (Iterator iterator = detailMapTemp.keySet().iterator(); iterator
					.hasNext();) {
				Integer fieldCode = (Integer) iterator.next();
				String fieldValue = (String) detailMapTemp.get(fieldCode);

				// 图书Map<“key中文名称”, “value值”>，并放入集合List中
				fieldValue = StringUtil.cleanText(fieldValue);
				fieldValue = StringUtil.stripHtmlTags(fieldValue);

				// Fields that are empty after cleaning give no row.
				if (fieldValue.length() > 0) {
					// 拆分形如{"名称":"值"}的字段; the value keeps any colons of its own
					String array[] = fieldValue.split(":", 2);
					String left = "";
					String right = "";

					for (int i = 0; i < array.length; i++) {
						if (i == 0) {
							left = array[i].replace("{", "").replace("\"", "");
						} else {
							right = right + array[i].replace("}", "")
									.replace("\"", "")
									.replaceAll("^null$", "");
						}
					}
					Map map = new HashMap();
					map.put("bookdetailsleft", left + ":");
					map.put("bookdetailsright", right);
					this.detailList.add(map);
				}

			}

			// 获取ListView，并且绑定信息
			ListView listView = (ListView) findViewById(android.R.id.list);

			// 绑到适配器中
			SimpleAdapter adapter = new SimpleAdapter(this, this.detailList, R.layout.bookdetailsview, new String[] { "bookdetailsleft", "bookdetailsright" }, new int[] { R.id.bookdetailsleft, R.id.bookdetailsright });

			// 收藏按钮
			Button button = new Button(this);
			// The favorites button shares clickListener with the back and home buttons; its fixed
			// id is set here.
			button.setId(201);
			button.setText("加入收藏（点击收藏）");
			button.setFocusable(true);
			button.setOnClickListener(clickListener);

			// The footer is added before setAdapter, which is the order ListView needs for headers
			// and footers.
			listView.addFooterView(button);

			// 绑定到listActivity中
			listView.setAdapter(adapter);

		} catch (JSONException e) {
			// Any JSON error hides the picture and content views. Rows already added to detailList
			// are not bound to the list.
			this.picView.setVisibility(View.GONE);
			this.contentView.setVisibility(View.GONE);
			Log.i("BookDetails", "getDetailsData出错了。。。");
		}
	}

	// 收藏图书详细信息
	@SuppressWarnings("unchecked")
	final void addFavorites() {
		UserDao userDao = new UserDao(this);
		// A started user must be stored for this unitId, because getUser returns null otherwise
		// and user is used directly below.
		User user = userDao.getUser(this.unitId);
		List param = new ArrayList();
		// userID, uid and auth come from the started user stored for this unit.
		param.add(new BasicNameValuePair("userID", String.valueOf(user.getUserId())));
		param.add(new BasicNameValuePair("uid", String.valueOf(user.getUid())));
		param.add(new BasicNameValuePair("unitID", this.unitId));
		param.add(new BasicNameValuePair("typeid", this.typeId));
		param.add(new BasicNameValuePair("dateID", this.dataId));
		param.add(new BasicNameValuePair("title", this.title));
		param.add(new BasicNameValuePair("url", this.detailUrl));
		param.add(new BasicNameValuePair("auth", user.getAuthCode()));

		// The reply goes to favoriteHandler rather than dataHandler.
		HttpTask httpTask = new HttpTask(this.favoriteHandler);

		httpTask.post("https://library.example/service/addFavorites.json", param);
	}

	// 显示收藏结果
	final void showMessage() {

		try {
			JSONObject object = new JSONObject(this.detailsJson);
			// A reply without "message", or JSON that cannot be parsed, drops into the catch,
			// which shows the account warning with a different close listener.
			String message = object.getString("message");
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(message)
					.setPositiveButton(this.resources.getString(R.string.submit), new BookDetailsDialogCloseListener(this));
			builder.create().show();
		} catch (Exception e) {
			Log.i("BookDetails", "addMyFavoritesData出错了...");
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("帐号可能出现异常，尝试注销帐号重新认证")
					.setPositiveButton(this.resources.getString(R.string.submit),
							new BookDetailsAlertListener(this));
			builder.create().show();
		}

	}

}
