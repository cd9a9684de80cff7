/*
 * Shows the details of one catalogue record and lets the user ask to reserve one of its holdings,
 * all through one request/response cycle. On each start, loadDetails builds POST parameters from
 * the intent extras and the stored unit id, then sends them through an HttpTask bound to the
 * shared handler. The parse methods read the reply from jsonResponse: buildDetailList fills
 * detailItems and the list, parsePreReserve builds gcUrls and a choice dialog, and
 * showReserveResult shows the outcome. requestParams, requestType, unitId and jsonResponse are
 * shared between the sending and parsing steps, so they must be set before each send.
 */
package com.lorranix.ddlib.beida.doc;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.common.UrlEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocDetails extends BaseListActivity{
	/**
	 * One map per displayed row; every map carries the four docdetails keys, because
	 * onListItemClick calls toString on each of them.
	 */
	public List detailItems = null;
	public Bundle extras = null;
	
	private String uidKey = "UID";
	private String pwdKey = "PWD";
	private String userId;
	private String password;
	private String bookName = "";
	private Button backButton;
	private Button homeButton;
	private Button reserveButton;
	private Resources resources;
	/**
	 * preReserveUrl is the base URL that parsePreReserve builds; listParam is the query key it
	 * appends, and it stays unchanged when neither list has entries.
	 */
	private String preReserveUrl, listParam;
	
	private String unitId;
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;
	/**
	 * Parallel to the labels passed to showListDialog: entry i is the request URL for dialog item
	 * i.
	 */
	static String[] gcUrls;
	/**
	 * Raw reply body that the three parse methods wrap as {"data":…}, so the body must be a JSON
	 * object.
	 */
	String jsonResponse = "";
	private ArrayList requestParams = new ArrayList();
	/**
	 * Kind of request last sent: 1 details, 3 pre-reserve, 4 reserve.
	 */
	int requestType;
	/**
	 * Never reset, so once a pre-reserve URL has been seen it survives later reloads of the same
	 * activity.
	 */
	String firstPreReserveUrl = "";
	
	private Handler handler = new DocDetailsLoader(this, this);

	/**
	 * Posts whatever requestParams holds at call time, so every caller replaces that list first.
	 */
	private void sendRequest(String url){
		final HttpTask ht = new HttpTask(handler);
		ht.post(url, requestParams);
	}

	/**
	 * Item positions match gcUrls, because parsePreReserve appends to both lists in the same step.
	 */
	private void showListDialog(String[] itemArray) {
		// 指定下拉列表的显示数据
		// 设置一个下拉的列表选择项
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(resources.getString(R.string.gclisttitle));
		dialogBuilder.setItems(itemArray, new DocDetailsChoiceListener(this));
		dialogBuilder.setNegativeButton("返回", new DocDetailsCloseListener(this));
		dialog = dialogBuilder.create();
		dialog.show();
	}
	
	private View.OnClickListener clickListener = new DocDetailsClickListener(this);

	private void findViews() {
		backButton = (Button) findViewById(R.id.docdetailback);
		homeButton = (Button) findViewById(R.id.docdetailshome);
	}

	/**
	 * Uses the unitId field, which loadDetails sets in onStart, so this must run after a load.
	 * Everything goes in the query string, for example ?param=<encrypted
	 * uid/pw>&preReserveURL=<encoded>&t=84&unitid=<id>, with an empty POST body.
	 */
	final void requestPreReserve(String preReserveURL) {
		String params = "uid=" + userId + "&pw=" + password;
		String fullUrl = extras.getString("KEY_SEARCHURL") + "?param="
				+ CryptoUtil.encrypt(params, Common.getKey()) + "&preReserveURL="
				+ UrlEncoder.encode(preReserveURL) + "&t=84&unitid=" + unitId;
		requestType = 3;
		requestParams = new ArrayList();
		sendRequest(fullUrl);
	}

	private void setListeners() {
		backButton.setOnClickListener(clickListener);
		homeButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Unlike requestPreReserve, this decrypts the unit id again from preferences and sends every
	 * value as a POST field.
	 */
	final void requestReserve(String reserveURL) {
		String params = "uid=" + userId + "&pw=" + password;
		SharedPreferences unitIdPrefs = getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		String fullUrl = extras.getString("KEY_SEARCHURL");
		requestType = 4;
		requestParams = new ArrayList();
		requestParams.add(new BasicNameValuePair("param", CryptoUtil.encrypt(params, Common.getKey())));
		requestParams.add(new BasicNameValuePair("t", "84"));
		requestParams.add(new BasicNameValuePair("reserveURL", reserveURL));
		requestParams
				.add(new BasicNameValuePair("unitid", CryptoUtil.decrypt(unitIdPrefs.getString("KEY_UNIT_ID", Common.dataSourceId),
				Common.getKey())));
		sendRequest(fullUrl);
	}

	private void loadDetails() {
		// A fresh list, so no earlier request's parameters go again with the details.
		requestParams = new ArrayList();
		SharedPreferences unitIdPrefs = getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		unitId = CryptoUtil.decrypt(unitIdPrefs.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey());
		
		String fromDir = StringUtil.cleanText(extras.getString("KEY_ISDETAIL"));
		String k = StringUtil.cleanText(extras.getString("KEY_K"));
		String f = StringUtil.cleanText(extras.getString("KEY_TYPE"));
		requestParams.add(new BasicNameValuePair("k", k));
		requestParams.add(new BasicNameValuePair("f", f));
		requestParams.add(new BasicNameValuePair("unitid", unitId));
		requestParams.add(new BasicNameValuePair("t", "80"));
		// Recreated on each load, so rows from an earlier start do not pile up in the list.
		detailItems = new ArrayList();
		String fullUrl = extras.getString("KEY_SEARCHURL");

		// When fromDir is "true", the search term doubles as the title and no detail URL or c
		// value is sent.
		if (fromDir.equals("true")) {
			this.bookName = StringUtil.truncate(k, 15, "...");
		} else {
			String bookNameStr = StringUtil.cleanText(extras.getString("KEY_BOOKNAME"));
			String bookUrl = StringUtil.cleanText(extras.getString("KEY_BOOKURL"));
			int c = extras.getInt("KEY_C");
			this.bookName = StringUtil.truncate(bookNameStr, 15, "...");
			requestParams.add(new BasicNameValuePair("detailURL", bookUrl));
			requestParams.add(new BasicNameValuePair("c", String.valueOf(c)));
		}

		requestType = 1;
		sendRequest(fullUrl);
	}

	/**
	 * Builds the fixed info rows, then one row per library holding, and binds only the left and
	 * right keys to the layout. A missing key throws JSONException, which is logged; rows already
	 * added stay in detailItems, but no adapter is set.
	 */
	final void buildDetailList() {
		try {
			String json = "{\"data\":" + jsonResponse + "}";
			JSONObject ob = new JSONObject(json).getJSONObject("data");
			Map<String, String> map = new HashMap<String, String>();
			map.put("docdetailsleft", "图书名：");
			map.put("docdetailsright", bookName);
			map.put("docdetailsreurl", "");
			map.put("docdetailspreurl", "");
			detailItems.add(map);

			map = new HashMap<String, String>();
			map.put("docdetailsleft", "作者：");
			map.put("docdetailsright", StringUtil.cleanText(ob.getString("author")));
			map.put("docdetailsreurl", "");
			map.put("docdetailspreurl", "");
			detailItems.add(map);

			map = new HashMap<String, String>();
			map.put("docdetailsleft", "出版社：");
			map.put("docdetailsright", StringUtil.cleanText(ob.getString("publisher")));
			map.put("docdetailsreurl", "");
			map.put("docdetailspreurl", "");
			detailItems.add(map);

			map = new HashMap<String, String>();
			map.put("docdetailsleft", "出版日期：");
			map.put("docdetailsright", StringUtil.cleanText(ob.getString("publishDate")));
			map.put("docdetailsreurl", "");
			map.put("docdetailspreurl", "");
			detailItems.add(map);
			
			map = new HashMap<String, String>();
			map.put("docdetailsleft", "ISBN：");
			map.put("docdetailsright", StringUtil.cleanText(ob.getString("isbn")));
			map.put("docdetailsreurl", "");
			map.put("docdetailspreurl", "");
			detailItems.add(map);

			map = new HashMap<String, String>();
			map.put("docdetailsleft", " ");
			map.put("docdetailsright", " ");
			map.put("docdetailsreurl", "");
			map.put("docdetailspreurl", "");
			detailItems.add(map);

			// For unit "43" the holdings header and place rows are left out, and a single footer
			// button is added below instead.
			if (!unitId.equals("43")) {
				map = new HashMap<String, String>();
				map.put("docdetailsleft", "馆藏(下面列表点击可进行预约)");
				map.put("docdetailsright", " ");
				map.put("docdetailsreurl", "");
				map.put("docdetailspreurl", "");
				detailItems.add(map);
			}

			JSONArray libraryList = ob.getJSONArray("libraryList");
			if (libraryList != null && libraryList.length() > 0) {
				for (int i = 0; i < libraryList.length(); i++) {
					String place = StringUtil.cleanText(libraryList.getJSONObject(i).getString("place"));
					String preReserveURL = StringUtil.cleanText(libraryList.getJSONObject(i).getString("preReserveURL"));
					// Keeps the first non-empty pre-reserve URL; only its presence is checked, to
					// decide on the footer button.
					if (preReserveURL.length() > 0 && firstPreReserveUrl.length() == 0) {
						firstPreReserveUrl = preReserveURL;
					}
					String reserveURL = StringUtil.cleanText(libraryList.getJSONObject(i).getString("reserveURL"));
					String status = StringUtil.cleanText(libraryList.getJSONObject(i).getString("status"));

					map = new HashMap<String, String>();
					map.put("docdetailsleft", "地点：");
					map.put("docdetailsright", StringUtil.truncate(place, 15, "..."));
					map.put("docdetailsreurl", reserveURL);
					map.put("docdetailspreurl", preReserveURL);
					map.put("status", status);
					if (!unitId.equals("43"))
						detailItems.add(map);
				}
			}

			ListView lv = (ListView) findViewById(android.R.id.list);

			if (firstPreReserveUrl.length() > 0 && unitId.equals("43")) {
				// onStart reloads on every start, so the old footer is removed first to avoid
				// stacking a second button.
				if (null != reserveButton) {
					try {
						lv.removeFooterView(reserveButton);
					} catch (Exception e) {
					}
				}
				reserveButton = new Button(this);
				reserveButton.setId(200);
				reserveButton.setBackgroundDrawable(resources.getDrawable(R.drawable.bookdirectoryview));

				reserveButton.setText("点击预约馆藏");
				reserveButton.setFocusable(true);
				reserveButton.setOnClickListener(clickListener);
				lv.addFooterView(reserveButton);
			}

			SimpleAdapter adapter = new SimpleAdapter(this, detailItems, R.layout.docdetailsview, new String[] { "docdetailsleft",
					"docdetailsright" }, new int[] { R.id.docdetailsleft, R.id.docdetailsright });
			lv.setAdapter(adapter);

		} catch (JSONException e) {
			Log.i("DocDetails", "createTv出错了。。。");
		}
	}

	/**
	 * Turns the pre-reserve reply into one URL per pick-up choice and shows them as a list; if no
	 * usable entry is found, no dialog appears.
	 */
	final void parsePreReserve() {
		try {
			String json = "{\"data\":" + jsonResponse + "}";
			JSONObject ob = new JSONObject(json).getJSONObject("data");
			ob = ob.getJSONObject("preReserve");
			String actionURL = ob.getString("actionURL");
			JSONObject he = ob.getJSONObject("hiddenElement");
			String url = StringUtil.cleanText(he.getString("url"));
			String base = StringUtil.cleanText(he.getString("base"));
			String docnum = StringUtil.cleanText(he.getString("docnum"));
			String itemsequence = StringUtil.cleanText(he.getString("itemsequence"));
			String singledocnum = StringUtil.cleanText(he.getString("singledocnum"));

			preReserveUrl = actionURL + "?url=" + UrlEncoder.encode(url) + "&base=" + UrlEncoder.encode(base) + "&docnum="
					+ UrlEncoder.encode(docnum) + "&itemsequence=" + UrlEncoder.encode(itemsequence) + "&singledocnum="
					+ UrlEncoder.encode(singledocnum);

			ob = ob.getJSONObject("showElement");
			JSONArray bookIDList = new JSONArray();
			JSONArray pickuplocMap = new JSONArray();

			try {
				bookIDList = ob.getJSONArray("bookIDList");
			} catch (Exception e) {
				bookIDList = new JSONArray();
			}
			try {
				// Example: {"a":"1","b":"2"} splits into {"a":"1" and "b":"2"}; the first becomes
				// [{"a":"1"}, and the last becomes {"b":"2"}], giving [{"a":"1"},{"b":"2"}].
				// Middle parts get braces on both sides and a trailing comma; a single part is
				// only wrapped in brackets.
				String pickuplocMapStr = StringUtil.toStringOrEmpty(ob.getJSONObject("pickuplocMap"));
				StringBuffer pickuplocMapBuf = new StringBuffer();
				pickuplocMapBuf.append("\"pickuplocMap\":");
				if (!"".equals(pickuplocMapStr)) {
					// Turn the object's entries into a JSON array of single-entry objects
					String[] p = pickuplocMapStr.split(",");
					for (int i = 0; i < p.length; i++) {
						if (p.length == 1) {
							pickuplocMapBuf.append("[" + p[i] + "]");
						} else {
							if (i == 0) {
								p[i] = p[i].replace("{", "[{");
								p[i] = p[i] + "},";
							} else if (i == p.length - 1) {
								p[i] = p[i].replace("}", "}]");
								p[i] = "{" + p[i];
							} else {
								p[i] = "{" + p[i] + "},";
							}
							pickuplocMapBuf.append(p[i]);
						}
					}

					String json2 = "{\"data\":{" + pickuplocMapBuf.toString() + "}}";
					JSONObject ob2 = new JSONObject(json2).getJSONObject("data");
					pickuplocMap = ob2.getJSONArray("pickuplocMap");
				} else {
					pickuplocMap = new JSONArray();
				}
			} catch (Exception e) {
				pickuplocMap = new JSONArray();
			}
			// A non-empty bookIDList wins and is processed in place of the pickup map.
			if (bookIDList.length() > 0) {
				listParam = "&bookIDList=";
				pickuplocMap = bookIDList;
			} else if (pickuplocMap.length() > 0) {
				listParam = "&pickuplocMap=";
			} else {
				pickuplocMap = new JSONArray();
			}
			List<String> gcUrlList = new ArrayList<String>();
			List<String> bgcUrlList = new ArrayList<String>();
			for (int i = 0; i < pickuplocMap.length(); i++) {
				// Example: {"a":"1"} splits on ":" into {"a" and "1"}, giving the label a and a
				// URL ending in &pickuplocMap=1. Entries whose value part is one character or
				// shorter are skipped.
				String mapItem = StringUtil.toStringOrEmpty((JSONObject) pickuplocMap.opt(i));
				String[] si = mapItem.split(":");
				if (si.length > 1 && si[1].length() > 1) {
					gcUrlList.add(preReserveUrl + listParam + UrlEncoder.encode(si[1].replace("}", "").replace("\"", "")));
					bgcUrlList.add(si[0].replace("{", "").replace("\"", ""));
				}
			}

			if (bgcUrlList.size() > 0) {
				// new String[1] is only a type hint here; size is above zero, so toArray returns
				// an array of the lists' own length.
				String[] gcArray = bgcUrlList.toArray(new String[1]);
				gcUrls = gcUrlList.toArray(new String[1]);
				this.showListDialog(gcArray);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("DocDetails", "getGCListShow出错了。。。");
		}
	}

	/**
	 * Shows the server's result text; an empty result or a parse failure both show the fixed
	 * failure text.
	 */
	final void showReserveResult() {
		TextView tv = new TextView(this);
		String yuyueStatus = "";
		try {
			String json = "{\"data\":" + jsonResponse + "}";
			JSONObject ob = new JSONObject(json).getJSONObject("data");
			yuyueStatus = StringUtil.cleanText(ob.getString("result"));
		} catch (JSONException e) {
			Log.i("DocDetails", "exeYuYueData出错了。。。");
		}
		if ("".equals(yuyueStatus))
			yuyueStatus = "预约失败";
		tv.setText(yuyueStatus);
		tv.setGravity(Gravity.CENTER);
		new AlertDialog.Builder(this).setTitle(resources.getString(R.string.yuyueqk)).setView(tv)
				.setNegativeButton("确定", new DocDetailsCancelListener(this)).create().show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docdetails);
		
		// 把该活动加入共用的待关闭活动列表，以便可以在任何地方关闭
		Common.pendingItems.add(this);
		// 获取资源对象
		resources = getResources();
		
		extras = getIntent().getExtras();
		
		// Credentials default to "" when unset and are decrypted with the shared key before any
		// request uses them.
		SharedPreferences uidShared = getSharedPreferences(uidKey, MODE_PRIVATE);
		SharedPreferences pwdShared = getSharedPreferences(pwdKey, MODE_PRIVATE);
		
		userId = CryptoUtil.decrypt(uidShared.getString(uidKey, ""), Common.getKey());
		password = CryptoUtil.decrypt(pwdShared.getString(pwdKey, ""), Common.getKey());
		
		// findViews must run before setListeners, or the buttons are still null.
		findViews();
		setListeners();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		// Get the item that was clicked
		if (detailItems.size() > position) {
			Map map = (Map) detailItems.get(position);
			String mapLeft = map.get("docdetailsleft").toString();
			String mapReserveUrl = map.get("docdetailsreurl").toString();
			String mapPreReserveUrl = map.get("docdetailspreurl").toString();

			if ("地点：".equals(mapLeft)) {
				// A direct reserve URL takes priority; otherwise the pre-reserve step runs first,
				// and that reply leads to the choice dialog.
				if (!"".equals(mapReserveUrl)) {
					requestReserve(mapReserveUrl);
				} else {
					if (!"".equals(mapPreReserveUrl)) {
						requestPreReserve(mapPreReserveUrl);
					} else {
						Toast.makeText(this, "此馆藏不可预约 状态【" + map.get("status").toString() + "】", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			Toast.makeText(this, "此馆藏不可预约", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		
		if (Common.backgroundDrawable == null)
			Common.loadBackground(this);
		
		RelativeLayout layoutid = (RelativeLayout) findViewById(R.id.docdetailsid);
		layoutid.setBackgroundDrawable(Common.backgroundDrawable);
		
		// Runs on every start, so coming back to this screen fetches the details again.
		loadDetails();
    }

}
